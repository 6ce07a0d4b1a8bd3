/*
 * Defines a one-method binder interface that reports whether Magisk is present, with a Stub for
 * the service side and a Proxy for the caller. Proxy writes the interface token, sends
 * TRANSACTION_isMagiskPresent, then reads an exception header and an int. Stub's onTransact checks
 * the token, calls the service's isMagiskPresent and writes back the same two values.
 */
package com.galsavik.poslite.rootDetection;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder interface of the isolated root-detection service.
 */
public interface IIsolatedService extends IInterface {

  /**
   * Called through Proxy, it runs in the service's process and can throw RemoteException if the
   * binder dies.
   */
  boolean isMagiskPresent() throws RemoteException;


  abstract class Stub extends android.os.Binder implements com.galsavik.poslite.rootDetection.IIsolatedService
  {

    // Read by the proxy when the remote side does not handle a transaction.
    public static final int TRANSACT_FALLBACK = 0;

    /**
     * Stub and Proxy share this token, and enforceInterface rejects a call made with another one.
     * The string differs from this interface's name, so it must not be changed on one side only.
     */
    private static final java.lang.String DESCRIPTOR = "com.galsavik.poslite.rootDetection.IIsolatedService";

    public Stub()
    {
      // attachInterface lets queryLocalInterface return this object to callers in the same
      // process.
      this.attachInterface(this, DESCRIPTOR);
    }

    /**
     * The Stub and Proxy both use this transaction code, so they must agree on it.
     */
    static final int TRANSACTION_isMagiskPresent = (android.os.IBinder.FIRST_CALL_TRANSACTION + 0);


    @Override
    public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
      throws RemoteException
    {

      switch (code)
      {
        case INTERFACE_TRANSACTION:
        {
          // INTERFACE_TRANSACTION asks for the descriptor, which is how the other side gets the
          // interface name.
          reply.writeString(DESCRIPTOR);
          return true;
        }

        case TRANSACTION_isMagiskPresent:
        {
          // A call whose token does not match throws SecurityException here, before the service
          // method runs.
          data.enforceInterface(DESCRIPTOR);
          boolean _arg1;
          _arg1 = this.isMagiskPresent();
          // The reply order, exception header then an int of 1 or 0, must match what Proxy reads
          // back.
          reply.writeNoException();
          reply.writeInt((_arg1) ? (1) : (0));
          return true;
        }
      }
      // Codes not handled here go to Binder's default handling.
      return super.onTransact(code, data, reply, flags);
    }

    @Override
    public IBinder asBinder()
    {
      return this;
    }

    public static class Proxy implements IIsolatedService
    {

      public android.os.IBinder mRemote;

      public Proxy(IBinder remote)
      {
        mRemote = remote;
      }

      @Override
      public IBinder asBinder()
      {
        return mRemote;
      }

      @Override
      public boolean isMagiskPresent() throws RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        boolean _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          // Flags 0 makes the call synchronous, so transact waits for the reply.
          boolean _status = mRemote.transact(Stub.TRANSACTION_isMagiskPresent, _data, _reply, 0);
          if (!_status) {
            int _fallback = Stub.TRANSACT_FALLBACK;
          }
          // readException rethrows an exception that the service wrote in place of the
          // no-exception header.
          _reply.readException();
          // Any non-zero int counts as true.
          _result = (0 != _reply.readInt());
        }
        finally {
          // Both parcels are recycled even when transact or readException throws.
          _reply.recycle();
          _data.recycle();
        }
        return _result;
      }
    }

  }

}
