/*
 * Spot marker: the base marker settings plus a single Point, reported as MarkerType.Spot.
 */
package IR.ObraLin.Marker;

import android.graphics.Point;

public class SpotMarker extends Marker {
	private Point point;

	public SpotMarker(String name, boolean independentEmissivity,
			float emissivity, Point point) {
		super(name, independentEmissivity, emissivity);
		this.point = point;
	}

	/**
	 * Returns the Point given to the constructor, not a copy.
	 */
	public Point getPoint() {
		return point;
	}

	@Override
	public MarkerType getMarkerType() {
		return MarkerType.Spot;
	}

}
