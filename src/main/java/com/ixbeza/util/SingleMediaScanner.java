/*
 * Starts a media scan of one file as soon as it is constructed, and calls the listener when the
 * scanner reports completion.
 */
package com.ixbeza.util;

import android.content.Context;
import android.media.MediaScannerConnection;

import java.io.File;

/**
 * Scans one file with the system media scanner as soon as it is made, then tells its listener.
 */
public class SingleMediaScanner {

    public interface ScanListener {
        void onScanFinish();
    }

    public SingleMediaScanner(Context context, File file, ScanListener listener) {
        MediaScannerConnection.scanFile(context, new String[]{file.getAbsolutePath()}, null,
                (path, uri) -> {
                    // A null listener is allowed: the scan still runs and nobody is told.
                    if (listener != null) {
                        listener.onScanFinish();
                    }
                });
    }
}
