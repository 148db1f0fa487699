/* Stand-in for the USB thermal camera's vendor SDK (com.infisense.iruvc): the camera kinds that ConcreateUVCBuilder builds. */
package com.infisense.iruvc.uvc;

public enum UVCType {
    USB_UVC
}
