/*
 * Lets one process report an integer state to another through Android Binder, in the standard AIDL
 * form for a one-method interface. A receiver subclasses Stub and implements onStateChange, and a
 * sender turns its IBinder into this interface with Stub.asInterface. In the same process that
 * call returns the Stub itself, so onStateChange runs directly. Across processes it returns a
 * Proxy that packs the state into a Parcel, and the remote Stub's onTransact unpacks it and calls
 * the real implementation.
 */
package com.weltezo.ble;

import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * Title:BleSendStateCallback
 */
public interface BleSendStateCallback extends IInterface {


    public void onStateChange(int state) throws RemoteException;


    static abstract class  Stub  extends  android.os.Binder implements BleSendStateCallback {
        /**
         * Interface token written by the Proxy and checked by onTransact; both sides must use the
         * same string or enforceInterface rejects the call.
         */
        private static final java.lang.String DESCRIPTOR = "com.weltezo.ble.BleSendStateCallback";


        /** Construct the stub at attach it to the interface. */
        public Stub()
        {
            // Registering under DESCRIPTOR is what lets queryLocalInterface in asInterface find
            // this object when the caller shares its process.
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Cast an IBinder object into an com.weltezo.ble.BleSendStateCallback interface,
         * generating a proxy if needed.
         */
        public static com.weltezo.ble.BleSendStateCallback asInterface(android.os.IBinder obj)
        {
            if ((obj==null)) {
                return null;
            }
            android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin!=null)&&(iin instanceof com.weltezo.ble.BleSendStateCallback))) {
                return ((com.weltezo.ble.BleSendStateCallback)iin);
            }
            // A binder with no matching local interface is wrapped in a Proxy, so each call
            // becomes a transaction.
            return new Proxy(obj);
        }

        @Override public android.os.IBinder asBinder()
        {
            return this;
        }

        @Override public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags) throws android.os.RemoteException
        {
            switch (code)
            {
                case INTERFACE_TRANSACTION:
                {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_onStateChange: {
                    // Rejects the parcel unless it starts with the token the Proxy writes, then
                    // reads the int in the same order it was written.
                    data.enforceInterface(DESCRIPTOR);
                    int result = data.readInt();
                    this.onStateChange(result);
                    reply.writeNoException();
                    break;
                }
                default: {
                    return super.onTransact(code, data, reply, flags);
                }

            }
            return true;
        }

        static final int TRANSACTION_onStateChange = (IBinder.FIRST_CALL_TRANSACTION + 0);

        private static class Proxy implements com.weltezo.ble.BleSendStateCallback
        {
            private android.os.IBinder mRemote;
            Proxy(android.os.IBinder remote)
            {
                mRemote = remote;
            }
            @Override public android.os.IBinder asBinder()
            {
                return mRemote;
            }

            public java.lang.String getInterfaceDescriptor()
            {
                return DESCRIPTOR;
            }

            @Override
            public void onStateChange(int state) throws RemoteException {
                android.os.Parcel data = android.os.Parcel.obtain();
                android.os.Parcel reply = android.os.Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(state);
                    // Flags 0 make this a blocking call that waits for the reply; readException
                    // then rethrows any exception the remote side wrote.
                    mRemote.transact(Stub.TRANSACTION_onStateChange, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
