/*
 * Base for the marker chunks. It holds the name, independent-emissivity flag and emissivity that
 * each subclass reads and writes ahead of its shape data, and it requires each subclass to report
 * its IRMarkerType.
 */
package IR.ObraLin.ObraLinSDK.MarkerChunk;

import IR.ObraLin.ObraLinSDK.LGChunk.LogicChunk;

/**
 * @ClassName: MarkerChunk
 * @Description: 标记块基类
 */
public abstract class MarkerChunk extends LogicChunk
{

    /**
     * Count of leading bytes that subclasses skip when reading chunks older than version 6.
     */
    public static final int GUID_SIZE =(4+2);

    protected String _Name;

    public String get_Name() {
        return _Name;
    }

    /**
     * The constructors always set this flag, and subclasses unbox it when writing, so it must not
     * be left null.
     */
    protected Boolean _IndependentEmissivity;

    public Boolean get_IndependentEmissivity() {
        return _IndependentEmissivity;
    }

    protected float _Emissivity;

    public float get_Emissivity(){return _Emissivity;}

    public MarkerChunk()
    {
        _Name = "";
        _IndependentEmissivity=false;
        _Emissivity=1f;
    }

    public MarkerChunk(String name,boolean independentEmissivity,float emissivity)
    {
        _Name = name;
        _IndependentEmissivity=independentEmissivity;
        _Emissivity=emissivity;
    }

    public abstract IRMarkerType getMarkType();
}
