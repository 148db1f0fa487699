/*
 * Confines one reader to a slice of a shared stream, such as a payload followed by other data. The
 * count drops only by the bytes actually returned.
 */
package com.ixbeza.infra.ota.util.io;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reads at most a given number of bytes from the wrapped stream, then reports its end; the rest
 * stays in the wrapped stream for the next reader.
 */
public class ReadLimitInputStream extends FilterInputStream {
    private long remaining;

    public ReadLimitInputStream(InputStream in, long limit) {
        super(in);
        // With a limit of zero or less, the first read already reports end of stream.
        remaining = limit;
    }

    @Override
    public int read() throws IOException {
        if (remaining <= 0) {
            return -1;
        }
        int b = in.read();
        if (b != -1) {
            remaining--;
        }
        return b;
    }

    @Override
    public int read(byte[] b, int off, int len) throws IOException {
        if (remaining <= 0) {
            return -1;
        }
        // The request is capped at what is left; e.g. with 10 bytes left, a read of 4096 asks the
        // wrapped stream for at most 10.
        int n = in.read(b, off, (int) Math.min(len, remaining));
        if (n > 0) {
            remaining -= n;
        }
        return n;
    }
}
