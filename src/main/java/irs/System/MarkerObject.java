/*
 * Holds one region marker as a type, a name and two points, and converts it to and from the
 * name#sx#sy#ex#ey text that the marker settings store. The type is not part of that text: the
 * caller keeps it by storing each type under its own key and passes it back when parsing. Markers
 * taken from the camera have their coordinates passed through the marker's getZoomValue with the
 * adapter's current zoom before they are stored.
 */
package irs.System;

import IR.GaltaTec.IRCameraAdapter;
import IR.GaltaTec.LineMarker;
import IR.GaltaTec.Marker;
import IR.GaltaTec.MarkerType;
import IR.GaltaTec.PointMarker;
import IR.GaltaTec.RectangleMarker;

import android.graphics.Point;
import android.graphics.Rect;

public class MarkerObject {

    public MarkerType type;
    public String name;
    public Point sPoint;
    public Point ePoint;

    @Override
    public String toString() {
        // For example, name "R1" from (10,20) to (30,40) gives "R1#10#20#30#40"; sPoint and ePoint
        // must be non-null.
        return name + "#" + sPoint.x + "#" + sPoint.y + "#" + ePoint.x + "#" + ePoint.y;
    }

    public static MarkerObject toObject(String string, MarkerType type) {
        if (string == null) {
            return null;
        }
        String[] array = string.split("#");
        // Text with any field count other than 5 gives null, for example "R1#10#20". A non-numeric
        // coordinate makes Integer.parseInt throw NumberFormatException.
        if (array.length != 5) {
            return null;
        }
        MarkerObject object = new MarkerObject();
        object.type = type;
        object.name = array[0];
        Point startPoint = new Point();
        startPoint.x = Integer.parseInt(array[1]);
        startPoint.y = Integer.parseInt(array[2]);
        Point endPoint = new Point();
        endPoint.x = Integer.parseInt(array[3]);
        endPoint.y = Integer.parseInt(array[4]);
        object.sPoint = startPoint;
        object.ePoint = endPoint;
        return object;
    }

    public static MarkerObject toObject(IRCameraAdapter adapter, Marker marker) {
        // A rectangle is stored as its top-left and bottom-right corners.
        if (marker instanceof RectangleMarker) {
            Rect rect = (Rect) marker.getOrgMarker();
            MarkerObject object = new MarkerObject();
            object.type = MarkerType.Rectangle;
            object.name = marker.getMarkerName();
            Point sPoint = new Point(rect.left, rect.top);
            Point ePoint = new Point(rect.right, rect.bottom);
            sPoint = marker.getZoomValue(sPoint, adapter.getZoom());
            ePoint = marker.getZoomValue(ePoint, adapter.getZoom());
            object.sPoint = sPoint;
            object.ePoint = ePoint;
            return object;
        } else if (marker instanceof LineMarker) {
            Point[] array = (Point[]) marker.getOrgMarker();
            MarkerObject object = new MarkerObject();
            object.type = MarkerType.Line;
            object.name = marker.getMarkerName();
            // A line is stored as the first two entries of its point array.
            object.sPoint = marker.getZoomValue(array[0], adapter.getZoom());
            object.ePoint = marker.getZoomValue(array[1], adapter.getZoom());
            return object;
        } else if (marker instanceof PointMarker) {
            Point point = (Point) marker.getOrgMarker();
            MarkerObject object = new MarkerObject();
            object.type = MarkerType.Point;
            object.name = marker.getMarkerName();
            // A point fills both ends with the same point, so its text repeats the coordinates,
            // for example "P1#5#6#5#6".
            object.sPoint = marker.getZoomValue(point, adapter.getZoom());
            object.ePoint = marker.getZoomValue(point, adapter.getZoom());
            return object;
        } else {
            // Any other marker class gives null.
            return null;
        }
    }
}
