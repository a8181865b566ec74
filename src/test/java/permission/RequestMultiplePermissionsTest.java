/*
 * Drives the local RequestMultiplePermissions contract the way an ActivityResultLauncher would. It
 * builds the request intent and tries the synchronous shortcut before and after Robolectric grants
 * the permissions. It then parses a result intent.
 */
package permission;

import static org.junit.Assert.*;

import android.Manifest;
import android.app.Application;
import android.content.Intent;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

/** Issue 4: the permission contract as an ActivityResultLauncher drives it. */
@RunWith(RobolectricTestRunner.class)
public class RequestMultiplePermissionsTest {
    @Test
    public void requestGrantAndParse() {
        Application app = RuntimeEnvironment.getApplication();
        RequestMultiplePermissions contract = new RequestMultiplePermissions();
        String[] asked = {Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO};

        Intent intent = contract.createIntent(app, asked);
        // The intent carries the asked permissions under the androidx action and extra names.
        assertEquals("androidx.activity.result.contract.action.REQUEST_PERMISSIONS", intent.getAction());
        assertArrayEquals(asked, intent.getStringArrayExtra("androidx.activity.result.contract.extra.PERMISSIONS"));

        // Null means nothing is granted yet and the request has to be launched. Once all are
        // granted, the result comes back at once, all true.
        assertNull(contract.getSynchronousResult(app, asked));
        Shadows.shadowOf(app).grantPermissions(asked);
        assertEquals(Map.of(asked[0], true, asked[1], true), contract.getSynchronousResult(app, asked).getValue());

        // Grant codes 0 and -1 are PERMISSION_GRANTED and PERMISSION_DENIED. Result code -1 is
        // RESULT_OK, and 0 (RESULT_CANCELED) gives an empty map.
        intent.putExtra("androidx.activity.result.contract.extra.PERMISSION_GRANT_RESULTS", new int[] {0, -1});
        assertEquals(Map.of(asked[0], true, asked[1], false), contract.parseResult(-1, intent));
        assertEquals(Map.of(), contract.parseResult(0, intent));
    }
}
