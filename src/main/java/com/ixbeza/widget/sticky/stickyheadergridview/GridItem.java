/*
 * Holds one grid cell's data: path and time are fixed by the constructor, and the other fields are
 * set afterwards by callers.
 */
package com.ixbeza.widget.sticky.stickyheadergridview;

/**
 * One cell of a sectioned grid: a file path, the time (or group name) it is grouped by, and its
 * section number.
 */
public class GridItem {
    /**
     * uuid and isVideo are public and are written directly by callers, with no checks.
     */
    public String uuid;
    public boolean isVideo;
    private final String path;
    private final String time;
    private String coverImagePath;
    private int section;

    public GridItem(String path, String time) {
        this.path = path;
        this.time = time;
    }

    public String getPath() {
        return path;
    }

    public String getTime() {
        return time;
    }

    public void setSection(int section) {
        this.section = section;
    }

    public void setCoverImagePath(String coverImagePath) {
        this.coverImagePath = coverImagePath;
    }
}
