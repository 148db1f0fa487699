/*
 * Kinds of marker shape; PointMarker tags itself with Point.
 */
package IR.GaltaTec;

public enum MarkerType {
    Rectangle,
    Line,
    Default,
    Point,
    TrianglePoint
}
