/*
 * Static helpers for external storage: checking that it is mounted, building paths, listing a
 * directory's children by kind, deleting directory trees, creating a folder and asking the media
 * scanner to index a file. deleteFolder hands an existing directory to the recursive deleteFile.
 * scanFile hands an existing file to SingleMediaScanner with a listener that logs when the scan is
 * done.
 */
package com.ixbeza.util;

import android.content.Context;
import android.os.Environment;

import com.ixbeza.xframe.infras.util.LogUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class SDCardUtil {

    public static boolean isSDCardExist() {
        // True only in the mounted read-write state; read-only or removed media count as absent.
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }

    public static String getSDCardPath() {
        // Returns an empty string, not null, when storage is not mounted, so callers must check
        // for that before building paths on it.
        String sdcardPath = "";
        if (isSDCardExist()) {
            sdcardPath = Environment.getExternalStorageDirectory().getAbsolutePath();
        }
        return sdcardPath;
    }

    public static String combinePath(String root, String leaf) {
        File file = new File(root);
        // File joins the parts with the platform separator; for example, root /sdcard and leaf
        // pic.png give /sdcard/pic.png.
        return new File(file, leaf).getPath();
    }

    public static List<File> getFiles(String path, boolean isDir) {
        File file = new File(path);
        List<File> fileList = new ArrayList<File>();
        // A missing path, or a path that is a plain file, gives an empty list rather than null.
        if (file.exists() && file.isDirectory()) {
            File[] childs = file.listFiles();
            for (int i = 0; i < childs.length; i++) {
                // Only directories are returned when isDir is true, otherwise only files.
                if (childs[i].isFile() && !isDir) {
                    fileList.add(childs[i]);
                } else if (childs[i].isDirectory() && isDir) {
                    fileList.add(childs[i]);
                }
            }
        }
        return fileList;
    }

    /**
     * Removes the directory together with all of its contents.
     */
    public static void deleteFolder(String fileFolderPath) {
        File folder = new File(fileFolderPath);
        if (folder.exists() && folder.isDirectory()) {
            deleteFile(folder, true);
        }
    }

    /**
     * Plain files are deleted in every case; a directory is handled only when deleteRoot is true,
     * and otherwise the call leaves it alone. File.delete returns false on failure, and that
     * result is discarded.
     */
    public static void deleteFile(File file, boolean deleteRoot) {
        if (file == null) {
            return;
        }

        if (file.isFile()) {
            file.delete();
        } else if (deleteRoot && file.isDirectory()) {
            File[] files = file.listFiles();
            // A directory's children are deleted first, then the directory itself is removed.
            if (files == null || files.length == 0) {
                file.delete();
            } else {
                for (File f : files) {
                    // Recursion depth follows the depth of the directory tree.
                    deleteFile(f, deleteRoot);
                }
                file.delete();
            }
        }
    }

    public static boolean createFolder(String folderPath) {
        File file = new File(folderPath);
        if (!file.exists()) {
            // mkdir creates only the last path element and returns false if a parent is missing;
            // an existing path returns true even when it is a plain file.
            return file.mkdir();
        }
        return true;
    }

    public static void scanFile(Context context, String filePath) {
        if (filePath != null) {
            File file = new File(filePath);
            // Logs every requested path at error level, including paths that do not exist.
            LogUtil.e(filePath);

            if (file.exists()) {
                // Only existing files are passed on; a missing path produces just the log line
                // above.
                new SingleMediaScanner(context, file, new SingleMediaScanner.ScanListener() {
                    @Override
                    public void onScanFinish() {
                        LogUtil.e("Media scan completed..........");
                    }
                });
            }
        }
    }
}
