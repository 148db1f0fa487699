/*
 * Inverting filter for reading that pairs with InvertOutputStream: inverting twice gives the
 * original byte back.
 */
package com.ixbeza.infra.ota.util.io;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Gives each byte of the wrapped stream with all its bits inverted.
 */
public class InvertInputStream extends FilterInputStream {

    public InvertInputStream(InputStream in) {
        super(in);
    }

    @Override
    public int read() throws IOException {
        int b = in.read();
        // The mask keeps the result in 0..255, so it never looks like -1; e.g. 0x0F becomes 0xF0
        // (240).
        return b == -1 ? -1 : ~b & 0xFF;
    }

    @Override
    public int read(byte[] b, int off, int len) throws IOException {
        int n = in.read(b, off, len);
        // n is -1 at end of stream, so the loop does not run then.
        for (int i = 0; i < n; i++) {
            b[off + i] = (byte) ~b[off + i];
        }
        return n;
    }
}
