/*
 * Reads and writes a rectangle marker as a BinaryChunk with the DW_RECT ID. The reader copes with
 * each older version layout and fills the shared name and emissivity fields. The writer always
 * produces the VERSION 10 layout: name, flag, emissivity, then left, top, width and height as
 * Int32s.
 */
package IR.ObraLin.ObraLinSDK.MarkerChunk;

import IR.ObraLin.ObraLinSDK.ByteChunk.BinaryChunk;
import IR.ObraLin.ObraLinSDK.ObraLinSDK;

import android.graphics.Rect;

import com.Torrebex.BinaryReader;
import com.Torrebex.BinaryWriter;

/**
 * @ClassName: RectangleMarkerChunk
 * @Description: 矩形标记块
 */
public class RectangleMarkerChunk extends MarkerChunk
{
    public final static int VERSION=0x00000A;

    private Rect _Rectangle;

    public Rect get_Rectangle() {
        return _Rectangle;
    }

    /**
     * The default rectangle covers the single pixel at the origin.
     */
    public RectangleMarkerChunk(){super();_Rectangle=new Rect(0,0,1,1);}
    public RectangleMarkerChunk(String name,boolean independentEmissivity,float emissivity,Rect rectangle){
        super(name,independentEmissivity,emissivity);
        _Rectangle=rectangle;
    }
    @Override
    public IRMarkerType getMarkType() {
        return IRMarkerType.Rectangle;
    }

    @Override
    protected void OnFromChunk(BinaryChunk chunk) throws Exception {
        if (chunk.get_ID()!=ObraLinSDK.DW_RECT)
        {
            throw (new Exception("Inconsistent ID"));
        }
        if (chunk.get_Data()==null)
        {
            throw (new Exception("null data"));
        }

        BinaryReader br=new BinaryReader(chunk.get_Data());

        // Version 0 chunks read nothing. Versions 1 to 5 skip GUID_SIZE leading bytes. Versions
        // before 7 read an Int32-prefixed name and keep the constructor's emissivity values.
        if(chunk.get_Version()>=1) {

            //read header
            if(chunk.get_Version()<6)
            {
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
            int int_Left = br.ReadInt32();
            int int_Top = br.ReadInt32();
            int int_Width = br.ReadInt32();
            int int_Height = br.ReadInt32();

            // Width and height are converted to right and bottom: left 5, top 8, width 20, height
            // 10 gives Rect(5, 8, 25, 18).
            _Rectangle =new Rect(int_Left,int_Top,int_Width+int_Left,int_Height+int_Top);
        }

        br.Close();
    }

    @Override
    protected  BinaryChunk OnToChunk() throws Exception
    {

        this.set_ToID(ObraLinSDK.DW_RECT);
        this.set_ToVersion(VERSION);
        // Exact size: name bytes plus 1 for the flag, 4 for the emissivity and 16 for left, top,
        // width and height. The writer fills the buffer to the end, so these counts must match the
        // writes.
        this.set_ToSize(BinaryWriter.GetStringToByteCount(this.get_Name())+1+4+4+4+4+4);
        byte[] ret=new byte[(int)this.get_ToSize()];
        BinaryWriter bw=new BinaryWriter(ret);

        bw.Write(this.get_Name());

        bw.Write(this.get_IndependentEmissivity());//new at VERSION 7
        bw.Write(this.get_Emissivity());//new at VERSION 7

        bw.Write(this.get_Rectangle().left);
        bw.Write(this.get_Rectangle().top);
        bw.Write(this.get_Rectangle().width());
        bw.Write(this.get_Rectangle().height());

        bw.Close();
        return (new BinaryChunk(this.get_ToID(),this.get_ToVersion(),ret));
    }
}
