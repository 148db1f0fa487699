/*
 * Holds one frame of a 2D value array and its timestamp, serialized as a DW_DATC chunk. The
 * payload is Int32 rows, Int32 columns, Int32 byte length, the values, then the date. Writing
 * chooses the encoding from the runtime type of the values: float[][] becomes 4-byte floats under
 * version 2, and int[][] becomes 2-byte values under the current version. Reading accepts only
 * versions 4 and above and decodes the values through JNIStreamUtil.
 */
package IR.ObraLin.ObraLinSDK.LGChunk;

import IR.ObraLin.ObraLinSDK.ByteChunk.BinaryChunk;
import IR.ObraLin.ObraLinSDK.ObraLinSDK;
import IR.Rensabex.JNIStreamUtil;

import com.Torrebex.BinaryReader;
import com.Torrebex.BinaryWriter;

import java.util.Date;

public class FrameLogicChunk extends LogicChunk {
    public static final int VERSION = 10;

    /**
     * Holds a float[][] or an int[][]; OnToChunk picks the encoding by checking which one it is.
     */
    private Object _Values;
    public Object get_Values() {
        return this._Values;
    }
    public void set_Values(Object obj) {
        this._Values = obj;
    }

    private Date _DateTime;
    public Date get_DateTime() {
        return _DateTime;
    }

    public FrameLogicChunk()
    {
        this._Values = null;
    }

    /**
     * Passes the DW_DATC ID, offset and size to the base constructor and sets the write version,
     * leaving the values empty until they are read.
     */
    public FrameLogicChunk(long nOffset, long nSize)
    {
        super(ObraLinSDK.DW_DATC, nOffset, nSize);
        set_ToVersion(VERSION);

        this._Values = null;
    }

    public FrameLogicChunk(float[][] v, Date dt)
    {
        this._Values = v;
        this._DateTime = dt;
    }
    public FrameLogicChunk(int[][] v, Date dt)
    {
        this._Values = v;
        this._DateTime = dt;
    }

    @Override
    protected void OnFromChunk(BinaryChunk chunk) throws Exception {
        if (chunk.get_ID() != ObraLinSDK.DW_DATC)
            throw new Exception("Inconsistent ID");

        if (chunk.get_Data() == null)
            throw new Exception("null data");

        int nRow;
        int nColumn;

        int nLen;
        byte[] lpValues;

        BinaryReader rd = new BinaryReader(chunk.get_Data());

        nRow = rd.ReadInt32();
        nColumn = rd.ReadInt32();

        nLen = rd.ReadInt32();
        // The 12 subtracted covers the three header ints. Negative counts are rejected before any
        // bytes are read.
        if (nRow < 0 || nColumn < 0 || nLen < 0 || nLen > chunk.get_Data().length - 4 * 3)
            throw new Exception("Corrupt frame data");
        lpValues = rd.Read(nLen);

        if (chunk.get_Version() == 1) {
            // version 1 stores the time as a double, which is skipped
            rd.ReadDouble();
        } else if (chunk.get_Version() >= 2) {
            _DateTime = rd.ReadDate();
        }

        rd.Close();

        // This check comes after parsing, so data of versions 1 to 3 is read in full and then
        // rejected.
        if (chunk.get_Version() < 4)
            throw new Exception("version is to low version:"+chunk.get_Version());

        // Elements are 4 bytes for versions 1 and 2 and 2 bytes otherwise. For example, 240 rows
        // by 320 columns at version 10 need 153600 bytes.
        long nElementSize = (chunk.get_Version() == 1 || chunk.get_Version() == 2) ? 4L : 2L;
        if (lpValues == null || (long) nRow * (long) nColumn * nElementSize > lpValues.length)
            throw new Exception("Corrupt frame data");

        if (chunk.get_Version() == 1 || chunk.get_Version() == 2) {
            this._Values = JNIStreamUtil.byteArray2floatArray(lpValues,nRow,nColumn);
        } else if(chunk.get_Version() >= 3) {
            this._Values = JNIStreamUtil.byteArray2uint16Array(lpValues,nRow,nColumn);
        }
    }

    @Override
    protected BinaryChunk OnToChunk() throws Exception {
        // Columns are taken from the first row's length for every row.
        boolean bSinglePerc = (get_Values() instanceof float[][]);
        byte[] lpValues = null;
        int nRow = 0;
        int nColumn = 0;
        int nDataSize = 0;

        if (bSinglePerc) {
            float[][] fvalues = (float[][])get_Values();
            nRow = fvalues.length;
            nColumn = fvalues[0].length;

            set_ToID(ObraLinSDK.DW_DATC);
            set_ToVersion(2);

            // For example, 240 by 320 floats gives 307200 bytes.
            nDataSize = nRow * nColumn * 4;
            lpValues = new byte[nDataSize];

            BinaryWriter bw = new BinaryWriter(lpValues);

            for (int i = 0; i < nRow; i++) {
                for (int j = 0; j < nColumn; j++) {
                    bw.Write(fvalues[i][j]);
                }
            }

            bw.Close();
        } else {
            if (get_Values() instanceof int[][]) {
                int[][] intvs = (int[][])get_Values();
                nRow = intvs.length;
                nColumn = intvs[0].length;
                set_ToID(ObraLinSDK.DW_DATC);
                set_ToVersion(VERSION);
                // Two bytes per value, so 240 by 320 gives 153600 bytes, matching what
                // ushortArrays2bytes produces.
                nDataSize = 2 * (nRow * nColumn);
                lpValues = JNIStreamUtil.ushortArrays2bytes(intvs);
            }
        }

        // row, column and length (Int32 each), the data, then the 8-byte date
        set_ToSize(4 * 3 + nDataSize + 8);
        byte[] pData = new byte[(int)get_ToSize()];

        BinaryWriter bw = new BinaryWriter(pData);

        bw.Write(nRow);
        bw.Write(nColumn);

        // The encoded array's own length is written, and the reader checks it against rows times
        // columns times element width.
        bw.Write(lpValues.length);
        bw.Write(lpValues);

        bw.Write(this.get_DateTime());

        bw.Close();

        return new BinaryChunk(get_ToID(), get_ToVersion(), pData);
    }
}
