/* Stand-in for the USB thermal camera's vendor SDK (com.infisense.iruvc): a line between two pixels, for LibIRTemp. */
package com.infisense.iruvc.utils;

import android.graphics.Point;

public class Line {
    public final Point start;
    public final Point end;

    public Line(Point start, Point end) {
        this.start = start;
        this.end = end;
    }
}
