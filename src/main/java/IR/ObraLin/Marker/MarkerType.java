/*
 * The shape kinds a Marker reports from getMarkerType.
 */
package IR.ObraLin.Marker;

public enum MarkerType {
	Spot,Rectangle,Ellipse,Plyline,Plygon;
}
