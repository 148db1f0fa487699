/*
 * Holds a 65536-entry float lookup table, stored in a DW_ELUT chunk as raw 4-byte floats. The
 * table starts as the identity mapping. Reading replaces it with the decoded payload for chunk
 * versions 2 and above. In Create mode, writing encodes a copy of the table at the current
 * version; in other modes it returns a chunk sized from the earlier read. Replacing the table with
 * a different array marks the chunk unsynchronized.
 */
package IR.ObraLin.ObraLinSDK.LGChunk;

import IR.ObraLin.ObraLinSDK.ByteChunk.BinaryChunk;
import IR.ObraLin.ObraLinSDK.FileMode;
import IR.ObraLin.ObraLinSDK.ObraLinSDK;
import IR.Rensabex.JNIStreamUtil;

import android.util.Log;

public class ELUTLogicChunk extends LogicChunk {
    public static final int VERSION = 10;

    private ObraLinSDK _Owner;

    private float[] _LUT;
    public float[] get_LUT() {
        Log.d("ELUTLogicChunk","max="+_LUT[32952] + " min="+_LUT[32622]);
        // A copy is returned, so edits to the result leave the stored table unchanged until they
        // are passed back through set_LUT.
        return _LUT.clone();
    }
    public void set_LUT(float[] lut) {
        // Only a change of array reference is detected. Editing the stored array in place does not
        // mark the chunk dirty.
        if (this._LUT != lut) {
            this._LUT = lut;
            set_IsSynchronized(false);
        }
    }


    public ELUTLogicChunk(ObraLinSDK Owner) {
        this._Owner = Owner;

        // identity table by default
        this._LUT = new float[65536];
        // Entry i maps to i, so a table that was never read leaves values unchanged.
        for (int i = 0; i < _LUT.length; i++)
            _LUT[i] = i;
    }

    @Override
    protected void OnFromChunk(BinaryChunk pChunk) throws Exception {
        Log.i("ELUTLogicChunk","OnFromChunk Begin");
        if (pChunk.get_ID() != ObraLinSDK.DW_ELUT)
            throw new Exception("Inconsistent ID");

        if (pChunk.get_Data() == null)
            throw new Exception("null data");

        if (pChunk.get_Version() >= 1) {
            if (pChunk.get_Version() >= 2) {
                // 65536 entries of 4 bytes need 262144 bytes, and shorter payloads are rejected. A
                // version-1 chunk leaves the table as it was.
                if (pChunk.get_Data().length < 65536 * 4)
                    throw new Exception("Corrupt LUT data");
                this._LUT = JNIStreamUtil.byteArray2floats(pChunk.get_Data(),65536);
            }
        }
        Log.i("ELUTLogicChunk","OnFromChunk End");
    }

    @Override
    protected BinaryChunk OnToChunk() throws Exception {
        set_ToID(ObraLinSDK.DW_ELUT);
        if (_Owner.getFileMode() == FileMode.Create) {
            set_ToVersion(VERSION);

            float[] lutX = get_LUT();
            byte[] src = null;
            if (lutX != null)
            {
                src = JNIStreamUtil.floatArray2bytes(lutX);
            }

            // 65536 float entries
            set_ToSize(65536 * 4);

            return new BinaryChunk(get_ToID(), get_ToVersion(), src);
        } else {
            set_ToVersion(get_FromVersion());
            set_ToSize(get_FromSize());

            return new BinaryChunk(get_ToID(), get_ToVersion(), get_ToSize());
        }
    }
}
