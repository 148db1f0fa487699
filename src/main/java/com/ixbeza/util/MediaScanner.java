/*
 * Passes one or many paths, each with its MIME type, to the system scanner through the stored
 * context.
 */
package com.ixbeza.util;

import android.content.Context;
import android.media.MediaScannerConnection;

/**
 * Hands saved files to the system media scanner, so galleries of other apps see them.
 */
public class MediaScanner {
    private final Context context;

    public MediaScanner(Context context) {
        this.context = context;
    }

    /**
     * A null MIME type lets the scanner take it from the file's extension.
     */
    public void scanFile(String path, String mimeType) {
        scanFiles(new String[]{path}, new String[]{mimeType});
    }

    public void scanFiles(String[] paths, String[] mimeTypes) {
        // Paths and MIME types are paired by index; with a null callback the caller is never told
        // when scanning ends.
        MediaScannerConnection.scanFile(context, paths, mimeTypes, null);
    }
}
