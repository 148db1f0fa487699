/*
 * Container chunk with its ID fixed to "LIST"; BinaryChunkCollection.OnReadBody builds one for
 * each child with that ID, and every constructor forwards to the matching collection constructor.
 */
package IR.ObraLin.ObraLinSDK.ByteChunk;

/** 内容列表数据块 */
public class LISTBinaryChunk extends BinaryChunkCollection {

    @Override
    public BinaryChunkType getType() { return BinaryChunkType.LISTBinary; }

    //
    // Constructors
    //

    public LISTBinaryChunk() {
        super(DW_LIST);
    }

    public LISTBinaryChunk(int typeId) {
        super(DW_LIST, typeId);
    }

    public LISTBinaryChunk(int nVersion, long nSize, int typeId) {
        super(DW_LIST, nVersion, nSize, typeId);
    }

    public LISTBinaryChunk(int nVersion, BinaryChunk[] Data, int typeid) {
        super(DW_LIST, nVersion, Data, typeid);
    }
}
