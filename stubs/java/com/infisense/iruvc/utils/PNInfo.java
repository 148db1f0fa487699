/* Stand-in for the USB thermal camera's vendor SDK (com.infisense.iruvc): what a module's part number tells (its gain mode, null if none). */
package com.infisense.iruvc.utils;

public class PNInfo {
    private CommonParams.GainMode gainMode;

    public CommonParams.GainMode getGainMode() {
        return gainMode;
    }

    public void setGainMode(CommonParams.GainMode gainMode) {
        this.gainMode = gainMode;
    }
}
