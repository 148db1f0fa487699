/*
 * One offset/size pair in a chunk index. Its encoded width depends on the file version: Int64
 * fields from version 10 onward, Int32 fields before that.
 */
package IR.ObraLin.ObraLinSDK.LGChunk;

public class ChunkIndex {
    /**
     * Sentinel pair with both fields set to -1.
     */
    public static ChunkIndex Empty = new ChunkIndex(-1, -1);

    // two Int32 values (offset, size)
    public static final int SIZE_INT32 = 8;
    // two Int64 values (offset, size)
    public static final int SIZE_INT64 = 16;
    public static int GetChunkIndexSize(int nLgVersion) {
        return (nLgVersion >= 10 ? SIZE_INT64 : SIZE_INT32);
    }

    public ChunkIndex(long nOffset, long nSize) {
        this.Offset = nOffset;
        this.Size = nSize;
    }
    public long Offset;
    public long Size;
}
