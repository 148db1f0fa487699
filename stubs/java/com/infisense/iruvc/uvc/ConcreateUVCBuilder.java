/* Stand-in for the USB thermal camera's vendor SDK (com.infisense.iruvc): builds a UVCCamera of the output size asked. */
package com.infisense.iruvc.uvc;

public class ConcreateUVCBuilder {
    private int width;
    private int height;

    public ConcreateUVCBuilder setUVCType(UVCType type) {
        return this;
    }

    public ConcreateUVCBuilder setOutputWidth(int width) {
        this.width = width;
        return this;
    }

    public ConcreateUVCBuilder setOutputHeight(int height) {
        this.height = height;
        return this;
    }

    public UVCCamera build() {
        return new UVCCamera(width, height);
    }
}
