/* Stand-in for the USB thermal camera's vendor SDK (com.infisense.iruvc): builds the IRCMD of an opened UVCCamera (its native pointer). */
package com.infisense.iruvc.ircmd;

public class ConcreteIRCMDBuilder {
    private long idCamera;

    public ConcreteIRCMDBuilder setIrcmdType(IRCMDType type) {
        return this;
    }

    public ConcreteIRCMDBuilder setIdCamera(long idCamera) {
        this.idCamera = idCamera;
        return this;
    }

    public IRCMD build() {
        return new IRCMD(idCamera);
    }
}
