/*
 * Stand-in for the Play Store's package update service AIDL interface
 * (com.google.android.finsky.services.IPackageUpdateService), written as the plain Java that the
 * AIDL compiler would make of the one method the dpcsupport files call. The Play Store behind it
 * is not rebuilt.
 */
package com.google.android.finsky.services;

import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IPackageUpdateService extends IInterface {

    Bundle updatePackage(String packageName, Bundle request) throws RemoteException;

    /**
     * Unlike an AIDL Stub, this one neither extends Binder nor handles onTransact: it can only
     * wrap a binder, not serve calls.
     */
    abstract class Stub {
        private static final String DESCRIPTOR = "com.google.android.finsky.services.IPackageUpdateService";
        static final int TRANSACTION_updatePackage = IBinder.FIRST_CALL_TRANSACTION;

        /**
         * The local object when the binder lives in this process, else a proxy that calls across.
         */
        public static IPackageUpdateService asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            if (local instanceof IPackageUpdateService) {
                return (IPackageUpdateService) local;
            }
            return new Proxy(binder);
        }

        private static void writeBundle(Parcel parcel, Bundle bundle) {
            if (bundle != null) {
                parcel.writeInt(1);
                bundle.writeToParcel(parcel, 0);
            } else {
                parcel.writeInt(0);
            }
        }

        private static class Proxy implements IPackageUpdateService {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public Bundle updatePackage(String packageName, Bundle request) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(packageName);
                    writeBundle(data, request);
                    remote.transact(TRANSACTION_updatePackage, data, reply, 0);
                    reply.readException();
                    return reply.readInt() != 0 ? Bundle.CREATOR.createFromParcel(reply) : null;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
