/*
 * Kinds of chunk reported by getType: plain, LIST container or RIFF container.
 */
package IR.ObraLin.ObraLinSDK.ByteChunk;

public enum BinaryChunkType {
    BinaryChunk,
    LISTBinary,
    RIFFBinary
}
