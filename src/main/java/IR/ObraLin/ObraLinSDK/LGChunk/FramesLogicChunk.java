/*
 * Represents a DW_DATL list chunk that groups frame chunks. Only the list header is produced here.
 * In Create mode its size is the 4-byte list type ID plus each frame's header and payload size; in
 * other modes the previously read version and size are reused. Reading only checks that the chunk
 * is a list of type DW_DATL and does not parse the frames. Adding a frame marks the list
 * unsynchronized.
 */
package IR.ObraLin.ObraLinSDK.LGChunk;

import IR.ObraLin.ObraLinSDK.ByteChunk.BinaryChunk;
import IR.ObraLin.ObraLinSDK.ByteChunk.LISTBinaryChunk;
import IR.ObraLin.ObraLinSDK.FileMode;
import IR.ObraLin.ObraLinSDK.ObraLinSDK;

import java.util.ArrayList;

public class FramesLogicChunk extends LogicChunk {
    public static final int VERSION = 10;

    private ObraLinSDK _Owner;

    private ArrayList<FrameLogicChunk> _FrameChunks;
    public int size() {
        return _FrameChunks.size();
    }
    public FrameLogicChunk getObject(int nIndex) {
        return _FrameChunks.get(nIndex);
    }
    public void Add(FrameLogicChunk flc)
    {
        _FrameChunks.add(flc);

        set_IsSynchronized(false);
    }

    public FramesLogicChunk(ObraLinSDK Owner)
    {
        this._Owner = Owner;

        this._FrameChunks = new ArrayList<FrameLogicChunk>();
    }

    @Override
    protected void OnFromChunk(BinaryChunk chunk) throws Exception {
        try
        {
            // A chunk that is not a LISTBinaryChunk fails this cast. Both that failure and a wrong
            // type are reported as an invalid chunk type.
            if (((LISTBinaryChunk)chunk).get_TypeId() != ObraLinSDK.DW_DATL)
                throw new Exception("Inconsistent ID");
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
            throw new Exception("Invalid Chunk Type");
        }
    }

    @Override
    protected BinaryChunk OnToChunk() throws Exception {
        set_ToID(ObraLinSDK.DW_DATL);

        if (_Owner.getFileMode() == FileMode.Create) {
            set_ToVersion(VERSION);
            // list type id (Int32)
            long nSize = 4L;
            for (int i=0; i < this._FrameChunks.size(); i++)
            {
                // Each frame must already hold its ToVersion and ToSize. For example, two frames
                // of 100 and 120 bytes with 8-byte headers give 4+108+128 = 240.
                nSize += BinaryChunk.get_HeaderSize(this._FrameChunks.get(i).get_ToVersion()) + this._FrameChunks.get(i).get_ToSize();
            }

            set_ToSize(nSize);
        } else {
            set_ToVersion(get_FromVersion());
            set_ToSize(get_FromSize());
        }

        return new LISTBinaryChunk(get_ToVersion(), get_ToSize(), get_ToID());
    }
}
