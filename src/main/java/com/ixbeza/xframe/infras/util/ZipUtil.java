/*
 * Streams through a zip archive once and writes out only the entries whose names appear in the
 * given list, so the rest of the archive is never extracted.
 */
package com.ixbeza.xframe.infras.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class ZipUtil {

    /**
     * Extracts the zip file's entries of the given names into the folder, replacing files there.
     */
    public static void unzip(String zipPath, String outFolder, List<String> names) throws IOException {
        try (ZipInputStream zin = new ZipInputStream(new FileInputStream(zipPath))) {
            ZipEntry entry;
            byte[] buffer = new byte[8192];
            while ((entry = zin.getNextEntry()) != null) {
                // Names must match entry names exactly, folders included, such as "res/a.png"
                // rather than "a.png". Directory entries are skipped because their files come as
                // separate entries.
                if (entry.isDirectory() || !names.contains(entry.getName())) {
                    continue;
                }
                File out = new File(outFolder, entry.getName());
                // Creates the folders of nested entry names; FileOutputStream truncates a file
                // that is already there.
                out.getParentFile().mkdirs();
                try (OutputStream os = new FileOutputStream(out)) {
                    int len;
                    // read returns -1 at the end of the current entry, so each inner loop copies
                    // exactly one entry.
                    while ((len = zin.read(buffer)) > 0) {
                        os.write(buffer, 0, len);
                    }
                }
            }
        }
    }
}
