/*
 * Client proxy that sends a sign-in request and a callbacks binder to the remote sign-in service.
 */
package signin;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import binder.BinderProxy;
import binder.ParcelUtils;

public final class SignInServiceProxy extends BinderProxy implements IInterface {

    /**
     * Package-private, so only code in this package can wrap a service binder in this proxy.
     */
    SignInServiceProxy(IBinder iBinder) {
        super(iBinder, "com.google.android.gms.signin.internal.ISignInService");
    }

    public final void signIn(SignInRequest signInRequest, SignInCallbacks signInCallbacks) throws RemoteException {
        Parcel parcel = obtainAndWriteInterfaceToken();
        ParcelUtils.writeParcelable(parcel, signInRequest);
        ParcelUtils.writeStrongInterface(parcel, signInCallbacks);
        // Sends the parcel as transaction code 12.
        transactAndRead(12, parcel);
    }
}
