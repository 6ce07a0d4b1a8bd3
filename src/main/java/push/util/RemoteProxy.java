/*
 * Client side of a Binder interface. Call createParcel to start a request stamped with the
 * descriptor token, write the arguments, then call transact, which sends the parcel without
 * waiting for a reply.
 */
package push.util;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public class RemoteProxy implements IInterface {
    public final IBinder binder;
    public final String descriptor;

    public final Parcel createParcel() {
        Parcel parcel = Parcel.obtain();
        parcel.writeInterfaceToken(descriptor);
        return parcel;
    }

    // One-way call; the parcel is recycled afterwards
    public final void transact(int code, Parcel parcel) throws RemoteException {
        try {
            // Flag 1 is IBinder.FLAG_ONEWAY, hence the null reply; because recycling sits in
            // finally, the caller must not reuse the parcel even after a RemoteException.
            binder.transact(code, parcel, null, 1);
        } finally {
            parcel.recycle();
        }
    }

    public RemoteProxy(IBinder binder, String descriptor) {
        this.binder = binder;
        this.descriptor = descriptor;
    }

    @Override
    public final IBinder asBinder() {
        return binder;
    }
}
