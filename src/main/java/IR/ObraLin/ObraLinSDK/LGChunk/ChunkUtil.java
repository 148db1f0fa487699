/*
 * Size and placement helpers for logic chunks, plus a writer that flushes one chunk at its target
 * offset. A chunk's total size is its payload plus a version-dependent header. The next chunk
 * starts at the previous chunk's offset plus that total, so chunks are laid out back to back.
 */
package IR.ObraLin.ObraLinSDK.LGChunk;

import IR.ObraLin.ObraLinSDK.ByteChunk.BinaryChunk;

import com.Torrebex.BinaryWriter;

public class ChunkUtil {
    public static long getChunkOffsetByPreChunk(LogicChunk pre) {
        // For example, offset 100 with a 40-byte payload and an 8-byte header puts the next chunk
        // at 148.
        return pre.get_ToOffset() + getChunkSize(pre);
    }
    public static long getChunkSize(LogicChunk chunk) {
        return chunk.get_ToSize() + BinaryChunk.get_HeaderSize(chunk.get_ToVersion());
    }
    public static long getChunkSize(LogicChunk[] chunks) {
        // A null array counts as zero bytes.
        if (chunks == null)
            return 0;

        long nLen = 0;

        for (int i = 0; i < chunks.length; i++)
            nLen += ChunkUtil.getChunkSize(chunks[i]);

        return nLen;
    }

    public static void writeChunk(LogicChunk pChunk, BinaryWriter bw) throws Exception {
        // Synchronized chunks are skipped, so only chunks changed since their last write are
        // rewritten.
        if (!pChunk.get_IsSynchronized()) {
            bw.set_position(pChunk.get_ToOffset());

            BinaryChunk pByteChunk = pChunk.ToChunk();
            switch (pByteChunk.getType()) {
                case BinaryChunk:
                    pByteChunk.Write(bw);
                    break;
                case LISTBinary:
                    pByteChunk.Write(bw);
                    break;
                case RIFFBinary:
                    // For RIFF chunks only the header is written here.
                    pByteChunk.WriteHeader(bw);
                    break;
            }

            // Marking the chunk synchronized keeps a later pass from writing it again.
            pChunk.set_IsSynchronized(true);
        }
    }
}
