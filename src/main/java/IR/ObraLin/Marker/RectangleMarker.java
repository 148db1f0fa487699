/*
 * Rectangle marker: the base marker settings plus one Rect, reported as MarkerType.Rectangle.
 */
package IR.ObraLin.Marker;

import android.graphics.Rect;

public class RectangleMarker extends Marker {

	private Rect rect;

	public RectangleMarker(String name, boolean independentEmissivity,
			float emissivity, Rect rect) {
		super(name, independentEmissivity, emissivity);
		this.rect = rect;
	}

	/**
	 * Returns the Rect given to the constructor, not a copy.
	 */
	public Rect getRect() {
		return rect;
	}

	@Override
	public MarkerType getMarkerType() {
		return MarkerType.Rectangle;
	}

}
