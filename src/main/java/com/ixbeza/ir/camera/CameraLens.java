/*
 * Mutable holder of a lens's name, tag, id and range list. The list starts empty and keeps ranges
 * in the order addRange receives them.
 */
package com.ixbeza.ir.camera;

import java.util.ArrayList;

/**
 * A lens of the camera and the measuring ranges it offers.
 */
public class CameraLens {
    private String name;
    private String tag;
    private int id;
    /**
     * Created together with the lens, so getRanges never returns null.
     */
    private ArrayList<CameraLenRange> ranges = new ArrayList<>();

    public CameraLens(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void addRange(CameraLenRange range) {
        ranges.add(range);
    }

    /**
     * The lens's own list, so callers may clear and refill it.
     */
    public ArrayList<CameraLenRange> getRanges() {
        return ranges;
    }
}
