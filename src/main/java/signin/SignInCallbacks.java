/*
 * Binder interface with a single callback that receives a SignInResult.
 */
package signin;

import android.os.IInterface;

public interface SignInCallbacks extends IInterface {

    void onSignInResult(SignInResult signInResult);
}
