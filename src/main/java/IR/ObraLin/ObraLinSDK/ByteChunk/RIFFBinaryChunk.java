/*
 * Container chunk with its ID fixed to "RIFF", built by collection reads for children with that
 * ID; unlike LIST, it has no constructor taking child chunks.
 */
package IR.ObraLin.ObraLinSDK.ByteChunk;

/** 文件根目录数据块 */
public class RIFFBinaryChunk extends BinaryChunkCollection {

    @Override
    public BinaryChunkType getType() { return BinaryChunkType.RIFFBinary; }

    //
    // Constructors
    //

    public RIFFBinaryChunk() {
        super(DW_RIFF);
    }

    public RIFFBinaryChunk(int typeId)
    {
        super(DW_RIFF, typeId);
    }

    public RIFFBinaryChunk(int nVersion, long nSize, int typeId)
    {
        super(DW_RIFF, nVersion, nSize, typeId);
    }
}
