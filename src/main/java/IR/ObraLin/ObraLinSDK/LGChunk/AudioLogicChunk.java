/*
 * Holds a raw audio byte buffer and converts it to and from a chunk tagged DW_AUDI. Reading parses
 * an Int32 length prefix followed by that many bytes. Writing emits the same layout after storing
 * the target ID, version and payload size through the base-class setters. Setting new data clears
 * the synchronized flag so that a later write pass serializes the chunk again.
 */
package IR.ObraLin.ObraLinSDK.LGChunk;

import IR.ObraLin.ObraLinSDK.ByteChunk.BinaryChunk;
import IR.ObraLin.ObraLinSDK.ObraLinSDK;

import android.util.Log;

import com.Torrebex.BinaryReader;
import com.Torrebex.BinaryWriter;

public class AudioLogicChunk extends LogicChunk {
    public static final int VERSION = 10;

    private ObraLinSDK _Owner;
    private byte[] _DataBuffer;

    public byte[] getData() {
        return _DataBuffer;
    }

    public void setData(byte[] value) {
        Log.e("AudioLogicChunk", "setAudio...");
        _DataBuffer = value;

        // Clearing the flag makes ChunkUtil.writeChunk rewrite this chunk on its next pass.
        set_IsSynchronized(false);
    }

    public AudioLogicChunk(ObraLinSDK Owner) {
        this._Owner = Owner;

        _DataBuffer = null;
    }

    @Override
    protected void OnFromChunk(BinaryChunk chunk) throws Exception {
        Log.i("AudioLogicChunk","OnFromChunk");
        if (chunk.get_ID() != ObraLinSDK.DW_AUDI)
            throw new Exception("Inconsistent ID");

        if (chunk.get_Data() == null)
            throw new Exception("null data");

        BinaryReader rd = new BinaryReader(chunk.get_Data());

        if (chunk.get_Version() >= 1) {
            int nLen = rd.ReadInt32();
            // The 4 subtracted is the length prefix, so a 104-byte payload allows at most 100
            // audio bytes.
            if (nLen > chunk.get_Data().length - 4)
                throw new Exception("Corrupt audio data");
            // A zero or negative length leaves the buffer with whatever it held before.
            if (nLen > 0)
                _DataBuffer = rd.Read(nLen);
        }

        rd.Close();
    }

    @Override
    protected BinaryChunk OnToChunk() throws Exception {
        int nLen;

        set_ToID(ObraLinSDK.DW_AUDI);
        set_ToVersion(VERSION);

        // A null buffer is written as length 0 with no bytes, giving a 4-byte payload.
        nLen = 0;
        if (_DataBuffer != null)
            nLen = _DataBuffer.length;

        // length prefix (Int32) followed by the audio bytes
        set_ToSize(4 + nLen);

        byte[] pData = new byte[(int)get_ToSize()];

        BinaryWriter bw = new BinaryWriter(pData);

        bw.Write(nLen);
        if (nLen > 0)
            bw.Write(_DataBuffer);

        bw.Close();

        return new BinaryChunk(get_ToID(), get_ToVersion(), pData);
    }
}
