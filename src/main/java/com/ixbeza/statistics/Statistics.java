/*
 * Eager singleton: getInstance always returns the one instance made at class load. Each load call
 * returns a new empty list that the caller may fill.
 */
package com.ixbeza.statistics;

import java.util.ArrayList;
import java.util.Collection;

/**
 * Usage-counter store read when building the update validation code.
 */
public class Statistics {
    private static final Statistics instance = new Statistics();

    public static Statistics getInstance() {
        return instance;
    }

    /**
     * Nothing in the app records usage counts, so there are none to load.
     */
    public Collection<TrackInfo> loadAllTrackInfo() {
        return new ArrayList<>();
    }
}
