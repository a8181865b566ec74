/*
 * Receives binder calls for the descriptor given to the base constructor and hands the sign-in
 * result to onSignInResult. Concrete subclasses supply onSignInResult, since dispatchRequest is
 * final. Each handled code ends by writing a no-exception reply, so the caller sees success.
 */
package signin;

import android.os.Parcel;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.Status;

import binder.BinderStub;
import binder.ParcelUtils;
import common.ConnectionInfo;

public abstract class SignInCallbacksStub extends BinderStub implements SignInCallbacks {
    public SignInCallbacksStub() {
        super("com.google.android.gms.signin.internal.ISignInCallbacks");
    }

    // Only callback 8 is delivered; the other known callbacks are read from the parcel and ignored
    @Override
    protected final boolean dispatchRequest(int code, Parcel parcel, Parcel reply, int flags) {
        switch (code) {
            case 3: {
                // The arguments are read in the order the caller wrote them, which consumes the
                // parcel even though the values go unused.
                ConnectionInfo connectionInfo = (ConnectionInfo) ParcelUtils.readTyped(parcel, ConnectionInfo.CREATOR);
                ResolveResult resolveResult = (ResolveResult) ParcelUtils.readTyped(parcel, ResolveResult.CREATOR);
                break;
            }
            case 4: {
                Status status = (Status) ParcelUtils.readTyped(parcel, Status.CREATOR);
                break;
            }
            case 6: {
                Status status = (Status) ParcelUtils.readTyped(parcel, Status.CREATOR);
                break;
            }
            case 7: {
                Status status = (Status) ParcelUtils.readTyped(parcel, Status.CREATOR);
                GoogleSignInAccount googleSignInAccount = (GoogleSignInAccount) ParcelUtils.readTyped(parcel, GoogleSignInAccount.CREATOR);
                break;
            }
            case 8:
                onSignInResult((SignInResult) ParcelUtils.readTyped(parcel, SignInResult.CREATOR));
                break;
            case 9: {
                AccountResult accountResult = (AccountResult) ParcelUtils.readTyped(parcel, AccountResult.CREATOR);
                break;
            }
            // Returning false reports the code as not handled, and no reply is written.
            default:
                return false;
        }
        // Every handled code, including those whose data is dropped, reaches this reply.
        reply.writeNoException();
        return true;
    }
}
