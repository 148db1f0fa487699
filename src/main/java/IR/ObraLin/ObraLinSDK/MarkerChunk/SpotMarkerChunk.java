/*
 * Reads and writes a single-point marker as a BinaryChunk with the DW_SPOT ID. OnFromChunk parses
 * older version layouts and sets the shared name and emissivity fields, then the x and y
 * coordinates. OnToChunk always writes the VERSION 10 layout with the name, flag, emissivity and
 * both coordinates.
 */
package IR.ObraLin.ObraLinSDK.MarkerChunk;

import IR.ObraLin.ObraLinSDK.ByteChunk.BinaryChunk;
import IR.ObraLin.ObraLinSDK.ObraLinSDK;

import android.graphics.Point;

import com.Torrebex.BinaryReader;
import com.Torrebex.BinaryWriter;

/**
 * @ClassName: SpotMarkerChunk
 * @Description: 点标记块
 */
public class SpotMarkerChunk extends MarkerChunk
{
    public final static int VERSION=0x00000A;

    private Point _Point;

    public Point get_Point() {
        return _Point;
    }

    /**
     * The default marker sits at the origin.
     */
    public SpotMarkerChunk(){super();_Point=new Point(0,0); }
    public SpotMarkerChunk(String name,boolean independentEmissivity,float emissivity,Point point){
        super(name,independentEmissivity,emissivity);
        _Point=point;
    }
    @Override
    public IRMarkerType getMarkType() {
        return IRMarkerType.Spot;
    }

    @Override
    protected void OnFromChunk(BinaryChunk chunk) throws Exception {
        if (chunk.get_ID()!=ObraLinSDK.DW_SPOT)
        {
            throw (new Exception("Inconsistent ID"));
        }
        if (chunk.get_Data()==null)
        {
            throw (new Exception("null data"));
        }

        BinaryReader br = new BinaryReader(chunk.get_Data());

        // Nothing is read below version 1. Versions 1 to 5 skip GUID_SIZE bytes. Versions under 7
        // read the name after an explicit Int32 length, with no emissivity fields.
        if (chunk.get_Version() >= 1) {

            //read header
            if (chunk.get_Version() < 6) {
                //旧版本前6字节未知，跳过
                br.Read(GUID_SIZE);
            }
            if(chunk.get_Version()>=7) {
                _Name = br.ReadString();
                //new at VERSION 7
                _IndependentEmissivity = br.ReadBoolean();
                _Emissivity = br.ReadFloat();
            }else{
                _Name = br.ReadString(br.ReadInt32());
            }
            int int_x = br.ReadInt32();
            int int_y = br.ReadInt32();

            _Point = new Point(int_x, int_y);
        }

        br.Close();
    }

    @Override
    protected  BinaryChunk OnToChunk() throws Exception {
        this.set_ToID(ObraLinSDK.DW_SPOT);
        this.set_ToVersion(VERSION);
        // Name bytes plus 1 for the flag, 4 for the emissivity and 4 each for x and y, so the name
        // plus 13 bytes.
        this.set_ToSize(BinaryWriter.GetStringToByteCount(get_Name())+1+4+4+4);
        byte [] ret=new byte[(int)this.get_ToSize()];
        BinaryWriter bw=new BinaryWriter(ret);

        bw.Write(get_Name());

        bw.Write(this.get_IndependentEmissivity());//new at VERSION 7
        bw.Write(this.get_Emissivity());//new at VERSION 7

        bw.Write(this.get_Point().x);
        bw.Write(this.get_Point().y);

        bw.Close();
        return (new BinaryChunk(this.get_ToID(), this.get_ToVersion(), ret));

    }
}
