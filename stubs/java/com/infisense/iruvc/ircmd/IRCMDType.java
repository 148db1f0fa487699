/* Stand-in for the USB thermal camera's vendor SDK (com.infisense.iruvc): the command sets that ConcreteIRCMDBuilder builds. */
package com.infisense.iruvc.ircmd;

public enum IRCMDType {
    USB_IR_256_384
}
