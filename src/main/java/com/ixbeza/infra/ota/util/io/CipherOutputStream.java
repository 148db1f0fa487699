/*
 * OutputStream adapter over a Cipher that the caller has already initialised, for either
 * direction. Bytes go through the cipher in the order written, and output the cipher holds back
 * comes out only at close.
 */
package com.ixbeza.infra.ota.util.io;

import java.io.IOException;
import java.io.OutputStream;

import javax.crypto.Cipher;

/**
 * Passes what is written through the cipher into the wrapped stream. Closing finishes the cipher
 * and writes its last block, but leaves the wrapped stream open, so more can follow it there.
 */
public class CipherOutputStream extends OutputStream {
    private final OutputStream out;
    private final Cipher cipher;

    public CipherOutputStream(OutputStream out, Cipher cipher) {
        this.out = out;
        this.cipher = cipher;
    }

    @Override
    public void write(int b) throws IOException {
        // A single byte goes through the array path, so the cipher sees one update call per byte.
        write(new byte[]{(byte) b}, 0, 1);
    }

    @Override
    public void write(byte[] b, int off, int len) throws IOException {
        byte[] result = cipher.update(b, off, len);
        // update can return null or an empty array while it buffers a partial block; null is
        // skipped.
        if (result != null) {
            out.write(result);
        }
    }

    @Override
    public void close() throws IOException {
        try {
            // A doFinal failure, such as bad padding, is rethrown as IOException, and the flush
            // below then does not run.
            out.write(cipher.doFinal());
        } catch (Exception e) {
            throw new IOException(e);
        }
        out.flush();
    }
}
