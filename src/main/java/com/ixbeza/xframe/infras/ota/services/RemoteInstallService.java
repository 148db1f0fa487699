/*
 * Service that makes the update parameters from its start intent available to bound clients
 * through an AIDL binder. onStartCommand stores the parcelable extra under TAG_UPDATE_PARAMS in
 * mParams, and getUpdateParams on the stub returns whatever is stored at the moment of the call. A
 * client that binds before any start command gets null.
 */
package com.ixbeza.xframe.infras.ota.services;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteException;

import com.ixbeza.otasdk.aidl.IRemoteService;
import com.ixbeza.xframe.infras.ota.config.UpdateParams;

public class RemoteInstallService extends Service {
    public static final String TAG_UPDATE_PARAMS = "update_params";
    private UpdateParams mParams;
    /**
     * The same stub is returned to every client from onBind, so all clients read the one shared
     * mParams field.
     */
    private final IRemoteService.Stub mBinder = new IRemoteService.Stub() {

        @Override
        public UpdateParams getUpdateParams() throws RemoteException {
            return mParams;
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();

    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A later start replaces the previous parameters; the sticky restart after the process was
        // killed brings a null intent, which sets none.
        if (intent != null) {
            mParams = intent.getParcelableExtra(TAG_UPDATE_PARAMS);
        }
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }
}
