/*
 * Bare public-field record; otaOnly is null until set, while both counts default to 0.
 */
package com.ixbeza.statistics;

/**
 * Usage counter of one function: how often it was used, its count code (StatisticsEnum), and
 * whether it is reported to the OTA server only ("true"/"false").
 */
public class TrackInfo {
    public int count;
    public int countCode;
    public String otaOnly;
}
