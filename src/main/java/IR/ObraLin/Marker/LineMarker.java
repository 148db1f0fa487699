/*
 * Line marker: a named marker with emissivity settings and an ordered array of points, reported as
 * MarkerType.Plyline.
 */
package IR.ObraLin.Marker;

import android.graphics.Point;

public class LineMarker extends Marker {

	public LineMarker(String name, boolean independentEmissivity,
			float emissivity, Point[] points) {
		super(name, independentEmissivity, emissivity);
		this.points = points;
	}

	private Point points[];

	/**
	 * Returns the same array that was passed to the constructor, not a copy.
	 */
	public Point[] getPoint() {
		return points;
	}

	@Override
	public MarkerType getMarkerType() {
		return MarkerType.Plyline;
	}

}
