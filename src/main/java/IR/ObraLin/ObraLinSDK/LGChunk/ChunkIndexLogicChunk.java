/*
 * Keeps an ordered list of ChunkIndex entries and maps it to a DW_IDXC chunk whose payload is a
 * plain array of offset/size pairs. Reading picks 8- or 16-byte entries from the chunk version and
 * replaces the list. In Create mode, writing emits 16-byte entries at the current version. In
 * other modes it returns a chunk built only from the previously read version and size. Adding an
 * entry marks the chunk unsynchronized.
 */
package IR.ObraLin.ObraLinSDK.LGChunk;

import IR.ObraLin.ObraLinSDK.ByteChunk.BinaryChunk;
import IR.ObraLin.ObraLinSDK.FileMode;
import IR.ObraLin.ObraLinSDK.ObraLinSDK;

import com.Torrebex.BinaryReader;
import com.Torrebex.BinaryWriter;

import java.util.ArrayList;

public class ChunkIndexLogicChunk  extends LogicChunk {
    public static final int VERSION = 10;

    private ObraLinSDK _Owner;

    private ArrayList<ChunkIndex> _ChunkIndexList;
    public int size() { return _ChunkIndexList.size(); }
    public ChunkIndex getObject(int nIndex) {
        return _ChunkIndexList.get(nIndex);
    }
    public void Add(ChunkIndex ci)
    {
        _ChunkIndexList.add(ci);

        set_IsSynchronized(false);
    }

    public ChunkIndexLogicChunk(ObraLinSDK Owner) {
        this._Owner = Owner;

        this._ChunkIndexList = new ArrayList<ChunkIndex>();
    }

    @Override
    protected void OnFromChunk(BinaryChunk pChunk) throws Exception {
        if (pChunk.get_ID() != ObraLinSDK.DW_IDXC)
            throw new Exception("Inconsistent ID");

        if (pChunk.get_Data() == null)
            throw new Exception("null data");

        // The entry count is the payload length divided by the entry width, so 48 bytes at version
        // 10 gives 3 entries. Any remainder is treated as corruption.
        long nChunkCount = pChunk.get_Data().length / ChunkIndex.GetChunkIndexSize(pChunk.get_Version());
        if (pChunk.get_Data().length % ChunkIndex.GetChunkIndexSize(pChunk.get_Version()) != 0)
            throw new Exception("Corrupt Chunk Index");

        long nOffset = 0;
        long nSize = 0;
        // Clearing first makes a read replace the list rather than append to it.
        _ChunkIndexList.clear();

        BinaryReader rd = new BinaryReader(pChunk.get_Data());

        ChunkIndex ci = ChunkIndex.Empty;
        while (nChunkCount-- > 0) {
            // The threshold here is the same 10 that GetChunkIndexSize uses, so the read width
            // matches the width used to count entries.
            if (pChunk.get_Version() >= VERSION) {
                nOffset = rd.ReadInt64();
                nSize = rd.ReadInt64();
            } else {
                nOffset = rd.ReadInt32();
                nSize = rd.ReadInt32();
            }

            ci = new ChunkIndex(nOffset, nSize);
            _ChunkIndexList.add(ci);
        }
    }

    @Override
    protected BinaryChunk OnToChunk() throws Exception {
        set_ToID(ObraLinSDK.DW_IDXC);
        if (_Owner.getFileMode() == FileMode.Create) {
            set_ToVersion(VERSION);
            set_ToSize(ChunkIndex.GetChunkIndexSize(get_ToVersion()) * size());

            byte[] pData = new byte[(int)get_ToSize()];

            BinaryWriter bw = new BinaryWriter(pData);

            for (ChunkIndex chunkIndex : _ChunkIndexList) {
                // Offset and Size are long, so each pair takes 16 bytes, matching SIZE_INT64 at
                // version 10.
                bw.Write(chunkIndex.Offset);
                bw.Write(chunkIndex.Size);
            }

            return new BinaryChunk(get_ToID(), get_ToVersion(), pData);
        } else {
            // Outside Create mode the version and size come from the earlier read, and the chunk
            // is built from a size rather than a payload.
            set_ToVersion(get_FromVersion());
            set_ToSize(get_FromSize());

            return new BinaryChunk(get_ToID(), get_ToVersion(), get_ToSize());
        }
    }
}
