/*
 * Runs each activity through its full Robolectric lifecycle, then walks the resulting decor view
 * and prints every visible text. It then draws that view into a bitmap and writes the bitmap as a
 * PNG. phone and tv both go through show and differ only in the activity class and the output
 * file.
 */
package com.quanolix.unitconverter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * Starts the app as a user would, with Robolectric standing in for the device: prints the texts the
 * first screen shows and saves a picture of it under target/. Not a test (it asserts nothing), so
 * the normal test run leaves it out; run it with: mvn test -Dtest=AppLauncher#phone (or #tv).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppLauncher {
    @Test
    public void phone() throws Exception {
        show(UnitConverter.class, "target/unitconverter.png");
    }

    @Test
    public void tv() throws Exception {
        show(UnitConverterTV.class, "target/unitconverter-tv.png");
    }

    private static void show(Class<? extends Activity> activityClass, String png) throws Exception {
        // setup runs create, start, resume and visible, so the decor view is laid out and has a
        // real size before it is drawn.
        View root = Robolectric.buildActivity(activityClass).setup().get().getWindow().getDecorView();
        printTexts(root);
        // The bitmap takes the decor view's laid-out size; createBitmap throws if the width or
        // height is zero.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality argument of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen saved to " + png);
    }

    private static void printTexts(View view) {
        // A view that is not VISIBLE is skipped together with all its children, so only text a
        // user could see gets printed.
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0)
            System.out.println(((TextView) view).getText());
        // Walks the children depth-first in child order, so texts print in layout order.
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) printTexts(((ViewGroup) view).getChildAt(i));
    }
}
