/*
 * Callback contract for battery level in percent and charging-state changes.
 */
package com.ixbeza.ir.camera;

public interface IRCameraBatteryListener {
    /**
     * 电池电量变化
     */
    void onBatteryChanged(int percent);

    /**
     * 电池充电变化
     */
    void onBatteryChargeChanged(boolean isCharging);
}
