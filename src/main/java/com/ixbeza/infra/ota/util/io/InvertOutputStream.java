/*
 * Inverting filter for writing, the mirror of InvertInputStream.
 */
package com.ixbeza.infra.ota.util.io;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Writes each byte to the wrapped stream with all its bits inverted.
 */
public class InvertOutputStream extends FilterOutputStream {

    public InvertOutputStream(OutputStream out) {
        super(out);
    }

    @Override
    public void write(int b) throws IOException {
        // Only the low eight bits of b are kept, so 0x00 goes out as 0xFF.
        out.write(~b & 0xFF);
    }

    @Override
    public void write(byte[] b, int off, int len) throws IOException {
        // A copy is inverted so the caller's array stays unchanged, and the whole slice then goes
        // out in one write instead of FilterOutputStream's byte-by-byte loop.
        byte[] inverted = new byte[len];
        for (int i = 0; i < len; i++) {
            inverted[i] = (byte) ~b[off + i];
        }
        out.write(inverted, 0, len);
    }
}
