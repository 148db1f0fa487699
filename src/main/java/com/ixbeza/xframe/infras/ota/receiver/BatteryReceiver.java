/*
 * Passes every battery broadcast's Intent to the SystemBattery singleton, which reads the level
 * and presence from it and then notifies SystemManager.
 */
package com.ixbeza.xframe.infras.ota.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.ixbeza.xframe.infras.ota.utils.SystemBattery;

/**
 * Receives ACTION_BATTERY_CHANGED (registered by OTAManager for firmware updates) into
 * SystemBattery.
 */
public class BatteryReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        SystemBattery.getInstance().update(intent);
    }
}
