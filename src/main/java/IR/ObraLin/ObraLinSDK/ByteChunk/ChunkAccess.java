/*
 * Whether a chunk is read from a stream or built to be written.
 */
package IR.ObraLin.ObraLinSDK.ByteChunk;

public enum ChunkAccess {
    Read,
    Write
}
