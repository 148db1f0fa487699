/*
 * Path helpers built on java.io.File with the platform separator, plus an MD5 checksum of a file's
 * contents and directory creation.
 */
package com.ixbeza.infra.ota.util;

import java.io.File;
import java.io.FileInputStream;
import java.security.MessageDigest;

public class FileUtils {
    public static boolean isDirExist(String filePath){
        File dir = new File(filePath);
        // True only for an existing directory; a regular file at the path gives false.
        if (!dir.isDirectory() || !dir.exists()) {
            return false;
        }
        return true;
    }
    /**
     * Returns the text before the last separator, so "a/b/c.txt" gives "a/b" where the separator
     * is '/'. No separator gives "", and null or blank input gives null.
     */
    public static String getPath(String fileName) {
       if (fileName == null || fileName.trim().isEmpty()) {
           return null;
       } else {
           int idx = fileName.lastIndexOf(File.separator);
           if (idx >= 0) {
               fileName = fileName.substring(0, idx);
           } else {
               fileName = "";
           }
       }
       return fileName;
    }

    public static String concatPath(String path, String fileName) {
        if (StringUtils.isEmpty(path)) {
            return fileName;
        }
        return path + File.separator + fileName;
    }

    /**
     * Behaves the same as concatPath: a null or empty path returns fileName unchanged.
     */
    public static String concatFileName(String path, String fileName) {
        if (StringUtils.isEmpty(path)) {
            return fileName;
        }
        return path + File.separator + fileName;
    }

    /**
     * Streams the file in 1024-byte chunks into the digest and returns 32 lowercase hex
     * characters.
     */
    public static String calculateFileMD5(File file) throws Exception {
        try (FileInputStream fis = new FileInputStream(file)) {
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] buffer = new byte[1024];
            int bytesRead;
            while ((bytesRead = fis.read(buffer)) != -1) {
                md.update(buffer, 0, bytesRead);
            }
            byte[] hashBytes = md.digest();
            StringBuilder sb = new StringBuilder();
            for (byte b : hashBytes) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString().toLowerCase();
        }
    }

    public static void createDir(String path) {
        File file = new File(path);
        if (!file.exists()) {
            file.mkdirs();
        }
    }
}
