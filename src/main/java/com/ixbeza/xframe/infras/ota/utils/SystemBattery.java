/*
 * Process-wide holder of the battery state last parsed from a broadcast. update writes both fields
 * and then tells SystemManager; the getters return what was stored last, which is 0 and false
 * before the first broadcast.
 */
package com.ixbeza.xframe.infras.ota.utils;

import android.content.Intent;
import android.os.BatteryManager;

/**
 * Last battery state seen by BatteryReceiver: level in percent and whether a battery is present.
 */
public class SystemBattery {
    private static final SystemBattery instance = new SystemBattery();
    private int level;
    private boolean present;

    public static SystemBattery getInstance() {
        return instance;
    }

    public void update(Intent intent) {
        int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
        // Level as a percent of scale: 150 on a scale of 200 gives 75. A missing scale defaults to
        // 100, and a scale of 0 or less gives 0 instead of dividing by zero.
        level = scale > 0 ? intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0) * 100 / scale : 0;
        present = intent.getBooleanExtra(BatteryManager.EXTRA_PRESENT, false);
        // Runs after both fields are set, so SystemManager reads the new values.
        SystemManager.getInstance().onBatteryChanged();
    }

    public int getLevel() {
        return level;
    }

    public boolean isPresent() {
        return present;
    }
}
