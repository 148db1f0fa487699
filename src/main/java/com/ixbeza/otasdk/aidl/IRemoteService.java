/*
 * A caller's transaction reaches Stub.onTransact, which checks the interface token, calls the
 * implementation's getUpdateParams and writes the result into the reply. An implementing service
 * extends Stub and returns it from onBind. The constructor's attachInterface call lets a caller in
 * the same process get this object back directly instead of going through parcels.
 */
package com.ixbeza.otasdk.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.ixbeza.xframe.infras.ota.config.UpdateParams;

/**
 * Binder interface of RemoteInstallService, through which the remote installer reads the update
 * params (as the aidl tool would generate it: one call, getUpdateParams).
 */
public interface IRemoteService extends IInterface {
    String DESCRIPTOR = "com.ixbeza.otasdk.aidl.IRemoteService";
    int TRANSACTION_getUpdateParams = IBinder.FIRST_CALL_TRANSACTION;

    UpdateParams getUpdateParams() throws RemoteException;

    abstract class Stub extends Binder implements IRemoteService {
        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code == TRANSACTION_getUpdateParams) {
                // The caller must have written this descriptor first; a mismatch makes the call
                // throw.
                data.enforceInterface(DESCRIPTOR);
                UpdateParams params = getUpdateParams();
                reply.writeNoException();
                // A leading 1 or 0 marks whether a parcel follows, so the reading side can return
                // null for 0.
                if (params != null) {
                    reply.writeInt(1);
                    params.writeToParcel(reply, android.os.Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                } else {
                    reply.writeInt(0);
                }
                return true;
            }
            return super.onTransact(code, data, reply, flags);
        }
    }
}
