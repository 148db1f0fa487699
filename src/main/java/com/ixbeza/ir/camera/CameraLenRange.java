/*
 * Value object whose bounds are fixed at construction. Only the id can change later, and it stays
 * 0 until setId is called.
 */
package com.ixbeza.ir.camera;

/**
 * A measuring range of a lens, in whole degrees Celsius.
 */
public class CameraLenRange {
    private int minTemp;
    private int maxTemp;
    private int id;

    public CameraLenRange(int minTemp, int maxTemp) {
        this.minTemp = minTemp;
        this.maxTemp = maxTemp;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    /**
     * The list label and the text saved as a picture's range, e.g. "-10℃~150℃".
     */
    @Override
    public String toString() {
        return minTemp + "℃~" + maxTemp + "℃";
    }
}
