/*
 * Reads and writes a polygon marker, an ordered array of points, as a BinaryChunk with the DW_PYGN
 * ID. The layout is the name fields, then an Int32 point count, then an x and y Int32 per point.
 * OnFromChunk handles older version layouts, while OnToChunk always writes the VERSION 10 layout.
 */
package IR.ObraLin.ObraLinSDK.MarkerChunk;

import IR.ObraLin.ObraLinSDK.ByteChunk.BinaryChunk;
import IR.ObraLin.ObraLinSDK.ObraLinSDK;

import android.graphics.Point;

import com.Torrebex.BinaryReader;
import com.Torrebex.BinaryWriter;

/**
 * @ClassName: PolygonMarkerChunk
 * @Description: 多边形标记块
 */
public class PolygonMarkerChunk extends MarkerChunk
{
    public final static int VERSION=0x00000A;

    private  Point[] _Points;

    public  PolygonMarkerChunk()
    {
        super();
        // Starts with no points, so a default marker writes a count of zero.
        _Points = new Point[]{};
    }

    public  PolygonMarkerChunk(String name,boolean independentEmissivity,float emissivity, Point[] points)
    {
        super(name,independentEmissivity,emissivity);
        _Points = points;
    }

    @Override
    public IRMarkerType getMarkType() {
        return IRMarkerType.Polygon;
    }

    @Override
    protected  void OnFromChunk(BinaryChunk chunk) throws Exception
    {
        if (chunk.get_ID()!=ObraLinSDK.DW_PYGN)
        {
            throw (new Exception("Inconsistent ID"));
        }
        if (chunk.get_Data() == null)
        {
            throw (new Exception("null data"));
        }

        BinaryReader br = new BinaryReader(chunk.get_Data());

        // Versions below 1 read nothing. Versions 1 to 5 skip GUID_SIZE bytes first. Versions
        // below 7 read a length-prefixed name and keep the emissivity fields unchanged.
        if (chunk.get_Version() >= 1)
        {
            //read header
            if (chunk.get_Version() < 6)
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
            int iCount = br.ReadInt32();
            // Each point takes 8 bytes, so a count above an eighth of the data length cannot fit
            // and is rejected; with 100 bytes of data, at most 12 points pass. The reader is
            // closed before throwing.
            if (iCount < 0 || iCount > chunk.get_Data().length / 8)
            {
                br.Close();
                throw (new Exception("Invalid point count"));
            }

            _Points = new Point[iCount];
            for (int i = 0; i < iCount; i++)
            {
                _Points[i]=new Point();
                _Points[i].x = br.ReadInt32();
                _Points[i].y = br.ReadInt32();
            }
        }

        br.Close();
    }

    @Override
    protected  BinaryChunk OnToChunk() throws Exception
    {
        this.set_ToID(ObraLinSDK.DW_PYGN);
        this.set_ToVersion(VERSION);
        // Exact buffer size: name bytes, 4 for the count, 8 per point, 1 for the flag and 4 for
        // the emissivity. For example, three points take the name plus 33 bytes.
        this.set_ToSize( BinaryWriter.GetStringToByteCount(get_Name())+4+ 8 * this._Points.length+1+4);
        byte [] ret=new byte[(int)this.get_ToSize()];
        BinaryWriter bw=new BinaryWriter(ret);

        bw.Write(get_Name());

        bw.Write(this.get_IndependentEmissivity());//new at VERSION 7
        bw.Write(this.get_Emissivity());//new at VERSION 7

        bw.Write(this._Points.length);
        for (int i = 0; i < this._Points.length; i++)
        {
            bw.Write(this._Points[i].x);
            bw.Write(this._Points[i].y);
        }
        bw.Close();
        return (new BinaryChunk(this.get_ToID(), this.get_ToVersion(), ret));
    }
}
