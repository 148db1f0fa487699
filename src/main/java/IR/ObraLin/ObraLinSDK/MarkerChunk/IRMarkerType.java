package IR.ObraLin.ObraLinSDK.MarkerChunk;

/**
 * @EnumSetName: IRMarkerType
 * @EnumSetDescription: 热成像数据点标记类型
 */
public enum IRMarkerType {
    /**
     * Order is that of declaration, so ordinal-based code depends on it.
     */
    Spot,
    Rectangle,
    Ellipse,
    Polyline,
    Polygon
}
