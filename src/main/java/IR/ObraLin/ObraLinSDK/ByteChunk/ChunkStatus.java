/*
 * Chunk progress: nothing valid, header fields set, or header and body set.
 */
package IR.ObraLin.ObraLinSDK.ByteChunk;

public enum ChunkStatus {
    Invalid, HeaderValid, BodyValid;
}
