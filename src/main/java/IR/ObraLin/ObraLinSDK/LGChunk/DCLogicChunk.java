/*
 * Holds display settings for a DW_DCDT chunk: an image mode, a picture-in-picture rectangle, a
 * transparency byte, an alarm threshold and an optional embedded data stream. Reading parses these
 * fields in a fixed order and rebuilds the rectangle from its origin and extent. Writing emits the
 * same fields, converting the rectangle back to left, top, width and height, followed by the
 * length-prefixed stream. The setters for mode, rectangle, transparency and threshold clear the
 * synchronized flag so the next write pass re-serializes the chunk.
 */
package IR.ObraLin.ObraLinSDK.LGChunk;

import IR.ObraLin.ObraLinSDK.ByteChunk.BinaryChunk;
import IR.ObraLin.ObraLinSDK.ObraLinSDK;
import IR.ObraLin.IsothermItem;

import android.graphics.RectF;
import android.util.Log;

import com.Torrebex.BinaryReader;
import com.Torrebex.BinaryWriter;

public class DCLogicChunk extends LogicChunk {
    public static final int VERSION = 10;

    private ObraLinSDK _Owner;

    private int _ImageMode;
    public int get_ImageMode() {
        return _ImageMode;
    }
    public void set_ImageMode(int nValue) {
        _ImageMode = nValue;

        set_IsSynchronized(false);
    }

    private RectF _PlnPRectangleF;
    public RectF get_PInPRectangleF() {
        return _PlnPRectangleF;
    }
    public void set_PInPRectangleF(RectF rectF) {
        _PlnPRectangleF = rectF;

        set_IsSynchronized(false);
    }

    private byte _Transparency;
    public byte get_Transparency() {
        return _Transparency;
    }
    public void set_Transparency(byte byteValue) {
        _Transparency = byteValue;

        set_IsSynchronized(false);
    }

    private IsothermItem _Threshold;
    public IsothermItem get_Threshold() {
        return _Threshold;
    }
    public void set_Threshold(IsothermItem value) {
        // A null threshold is replaced by IsothermItem.Empty, so OnToChunk can read its enabled
        // flag and bounds without a null check.
        if (value == null)
            _Threshold = IsothermItem.Empty;
        else
            _Threshold = value;

        set_IsSynchronized(false);
    }

    private byte[] _DataBuffer;
    private boolean _DCImageEmbed;

    public boolean get_DCImageEmbed() {
        return _DCImageEmbed;
    }

    public void set_DCImageEmbed(boolean value) {
        _DCImageEmbed = value;
    }
    public byte[] get_DCStream() {
        return _DataBuffer;
    }
    public void set_DCStream(byte[] value) {
        _DataBuffer = value;
    }

    public DCLogicChunk(ObraLinSDK Owner) {
        this._Owner = Owner;

        // Defaults are mode 1, the unit rectangle (0,0)-(1,1), transparency 255, the empty
        // threshold and no stream.
        this._ImageMode = 1;
        this._PlnPRectangleF = new RectF(0, 0, 1, 1);
        this._Transparency = (byte)255;
        this._Threshold = IsothermItem.Empty;

        this._DataBuffer = null;

        this._DCImageEmbed = false;
    }

    @Override
    protected void OnFromChunk(BinaryChunk pChunk) throws Exception {
        Log.i("DCLogicChunk","OnFromChunk");
        if (pChunk.get_ID() != ObraLinSDK.DW_DCDT)
            throw new Exception("Inconsistent ID");

        if (pChunk.get_Data() == null)
            throw new Exception("null data");

        boolean bValue;
        int nImageMode;

        float x, y, cx, cy;
        byte byteValue;
        boolean bAlarmEnabled;
        float fAlarmMax, fAlarmMin;
        int nLen;

        BinaryReader rd = new BinaryReader(pChunk.get_Data());

        nImageMode = rd.ReadInt32();
        this._ImageMode = nImageMode;

        x = rd.ReadFloat();
        y = rd.ReadFloat();
        cx = rd.ReadFloat();
        cy = rd.ReadFloat();
        // The file stores width and height, but RectF takes right and bottom, so the origin is
        // added. For example, x 0.1 with cx 0.5 gives right 0.6.
        this._PlnPRectangleF = new RectF(x, y, cx + x, cy + y);

        byteValue = rd.ReadByte();
        this._Transparency = byteValue;

        bAlarmEnabled = rd.ReadBoolean();
        fAlarmMax = rd.ReadFloat();
        fAlarmMin = rd.ReadFloat();
        this._Threshold = new IsothermItem(bAlarmEnabled, fAlarmMax, fAlarmMin);

        bValue = rd.ReadBoolean();
        this._DCImageEmbed = bValue;

        nLen = rd.ReadInt32();
        // mode, rectangle, transparency, alarm flag, alarm max/min, embed flag, length
        if (nLen > pChunk.get_Data().length - (4 + 4 * 4 + 1 + 1 + 4 * 2 + 1 + 4))
            throw new Exception("Corrupt DC data");
        // A zero or negative length keeps the previous stream.
        if (nLen > 0)
            this._DataBuffer = rd.Read(nLen);

        rd.Close();
    }

    @Override
    protected BinaryChunk OnToChunk() throws Exception {
        set_ToID(ObraLinSDK.DW_DCDT);
        set_ToVersion(VERSION);

        int nLen;
        nLen = 0;
        if (_DataBuffer != null)
            nLen = _DataBuffer.length;

        // mode, rectangle, transparency, alarm flag, alarm max/min, length, embed flag, data
        set_ToSize(4 + 4 * 4 + 1 + 1 + 4 * 2 + 4 + 1 + nLen);

        byte[] pData = new byte[(int)get_ToSize()];

        BinaryWriter bw = new BinaryWriter(pData);

        // The reader relies only on field positions, so the order here must match OnFromChunk
        // exactly.
        bw.Write(this.get_ImageMode());

        // width() and height() turn right and bottom back into the extent that the reader adds to
        // left and top.
        bw.Write(this.get_PInPRectangleF().left);
        bw.Write(this.get_PInPRectangleF().top);
        bw.Write(this.get_PInPRectangleF().width());
        bw.Write(this.get_PInPRectangleF().height());

        bw.Write(this.get_Transparency());

        // The constructor and set_Threshold never leave the threshold null, since both substitute
        // IsothermItem.Empty.
        bw.Write(this.get_Threshold().is_Enabled());
        bw.Write(this.get_Threshold().get_Max());
        bw.Write(this.get_Threshold().get_Min());

        bw.Write(this.get_DCImageEmbed());

        bw.Write(nLen);
        if (nLen > 0)
            bw.Write(this.get_DCStream());

        bw.Close();

        return new BinaryChunk(get_ToID(), get_ToVersion(), pData);
    }
}
