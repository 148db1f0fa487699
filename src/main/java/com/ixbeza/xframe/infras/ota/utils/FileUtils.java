/*
 * Static helpers for file work: copying assets and files, moving, renaming, deleting single files
 * and whole trees, reading and writing bytes, splitting names and extensions, parsing version
 * strings, MD5 hex strings and finding storage roots. The methods stand alone apart from short
 * chains: deleteFile(String) and delete build on isFileExit, moveFile falls back to copyFile and
 * then deleteFile, getFileName(String, boolean) builds on getFileName(String), and saveShortFile
 * writes through writeToFile in the layout toShortArray reads back. Several catch exceptions and
 * report failure as false, -1, null or an empty string instead of throwing.
 */
package com.ixbeza.xframe.infras.ota.utils;

import android.content.Context;
import android.os.Environment;
import android.os.storage.StorageManager;
import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Array;
import java.lang.reflect.Method;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;

public class FileUtils {
    /**
     * 修改文件名
     *
     * @param file
     * @param newName
     * @return
     */
    public static boolean rename(File file, String newName) {
        if (file == null) {
            return false;
        }
        if (!file.exists()) {
            return false;
        }
        // Renaming to the current name counts as success without touching the disk; newName must
        // not be null or equals throws.
        if (newName.equals(file.getName())) {
            return true;
        }
        // The target sits in the same parent directory, and an existing file with the new name
        // makes this return false instead of overwriting it.
        File newFile = new File(file.getParent() + File.separator + newName);
        return !newFile.exists()
                && file.renameTo(newFile);
    }

    /**
     * Recursively copies an asset path to newPath: a non-empty list result marks a directory whose
     * entries are copied to newPath/name, otherwise the path is opened as one file. For example
     * "cfg" holding a.txt copies asset "cfg/a.txt" to newPath/a.txt. An empty asset directory
     * lists nothing and is treated as a file, whose open then fails. Every error is printed and
     * swallowed, so a partial copy may remain.
     */
    public static void copyAssetsFiles(Context ctx, String oldPath, String newPath) {
        try {
            String[] fileNames = ctx.getResources().getAssets().list(oldPath);//获取assets目录下的所有文件及目录名
            if (fileNames.length > 0) {//如果是目录
                for (String fileName : fileNames) {
                    String oldDir = oldPath;
                    // At the asset root (null, empty or "/") the entry name alone is the asset
                    // path, because asset paths carry no leading slash.
                    if (oldPath == null || "".equals(oldPath) || "/".equals(oldPath)) {//双重判断
                        oldDir = fileName;
                    } else if (!oldPath.endsWith("/")) {//文件夹名称后面不带“/”
                        oldDir = oldPath + "/" + fileName;
                    } else {
                        oldDir += fileName;
                    }
                    copyAssetsFiles(ctx, oldDir, newPath + "/" + fileName);
                }
            } else {//文件
                File file = new File(newPath);
                // Parent directories are created first so FileOutputStream can create the target
                // file.
                file.getParentFile().mkdirs();
                InputStream is = ctx.getResources().getAssets().open(oldPath);
                FileOutputStream fos = new FileOutputStream(new File(newPath));
                byte[] buffer = new byte[1024];
                int byteCount = 0;
                while ((byteCount = is.read(buffer)) != -1) {//循环从输入流读取 buffer字节
                    fos.write(buffer, 0, byteCount);//将读取的输入流写入到输出流
                }
                fos.flush();//刷新缓冲区
                fos.close();
                is.close();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }



    /**
     * 获取网络文件扩展名
     */
    public static String getFileExtensionFromNet(String filePath) {
        String fileName = filePath.split("\\?")[0];
        String extension = (fileName.lastIndexOf(".") != -1 && fileName.lastIndexOf(".") != 0) ? fileName
                .substring(fileName.lastIndexOf(".") + 1) : "";
        return extension;
    }

    /**
     * Only regular files are deleted; a directory or a missing path returns false and changes
     * nothing.
     */
    public static boolean deleteFile(String filePath) {
        if (isFileExit(filePath)) {
            File file = new File(filePath);
            return file.delete();
        }
        return false;
    }

    /**
     * Takes hex characters 8 to 23 of the 32-character digest, the middle 16, and upper-cases
     * them; null if the digest failed.
     */
    public static String parseStrToMd5U16(String str) {
        String reStr = null;
        try {
            reStr = parseStrToMd5L32(str);
            if (reStr != null) {
                reStr = reStr.toUpperCase().substring(8, 24);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return reStr;
    }

    /**
     * Hex-encodes the MD5 digest of the string's bytes in the platform default charset, lower
     * case, two digits per byte, so a byte 0x0A becomes "0a" and a successful result has 32
     * characters.
     */
    public static String parseStrToMd5L32(String str) {
        String reStr = null;
        try {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            byte[] bytes = md5.digest(str.getBytes());
            StringBuffer stringBuffer = new StringBuffer();
            for (byte b : bytes) {
                // Masking turns a negative byte such as -1 into 255, so toHexString gives "ff" and
                // not the sign-extended "ffffffff".
                int bt = b & 0xff;
                if (bt < 16) {
                    stringBuffer.append(0);
                }
                stringBuffer.append(Integer.toHexString(bt));
            }
            reStr = stringBuffer.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return reStr;
    }

    /**
     * With is_removale false the primary external storage root is returned without any lookup.
     * Otherwise the volume list is read through reflection on getVolumeList, getPath and
     * isRemovable, and the first removable volume's path is returned; null when none is removable
     * or reflection fails.
     */
    public static String getStoragePath(Context context, boolean is_removale) {
        if (!is_removale) {
            return Environment.getExternalStorageDirectory().getAbsolutePath();
        }

        //使用getSystemService(String)检索一个StorageManager用于访问系统存储功能。
        StorageManager mStorageManager = (StorageManager) context.getSystemService(Context.STORAGE_SERVICE);
        Class<?> storageVolumeClazz = null;
        try {
            //通过反射调用获取内置存储和外置sd卡根路径(通用)
            storageVolumeClazz = Class.forName("android.os.storage.StorageVolume");
            //获取getVolumeList方法
            Method getVolumeList = mStorageManager.getClass().getMethod("getVolumeList");
            //获取getPath方法
            Method getPath = storageVolumeClazz.getMethod("getPath");
            //获取isRemovable方法
            Method isRemovable = storageVolumeClazz.getMethod("isRemovable");
            Object result = getVolumeList.invoke(mStorageManager);
            //获取StorageVolume类的属性
            final int length = Array.getLength(result);
            for (int i = 0; i < length; i++) {
                Object storageVolumeElement = Array.get(result, i);//获取存储设备的信息
                String path = (String) getPath.invoke(storageVolumeElement);
                boolean removable = (Boolean) isRemovable.invoke(storageVolumeElement);
                // is_removale is always true at this point, so only removable volumes match.
                if (is_removale == removable) {
                    return path;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;

    }

    /**
     * sd卡的根目录
     */
    public static String getExSDCardPath(Context context) {
        return getStoragePath(context, true);
    }

    /**
     * 获取父目录路径
     */
    public static String getDirName(String fullFileName) {
        // Existing paths use File.getParent, which is null for a name without a parent directory.
        if (!TextUtils.isEmpty(fullFileName)) {
            File file = new File(fullFileName);
            if (file.exists()) {
                return file.getParent();
            } else {
                // Non-existing paths are cut at the last "/"; a path without "/" gives null.
                int slashIndex = fullFileName.lastIndexOf("/");
                return slashIndex >= 0 ? fullFileName.substring(0, slashIndex) : null;
            }
        }
        return null;
    }

    /**
     * 创建文件夹
     * @param filePath 文件路径
     * @return 是否创建成功(已存在也视为成功)
     */
    public static boolean createFolder(String filePath) {
        return createFolder(filePath, false);
    }

    /**
     * 创建文件夹
     * @param filePath 文件路径
     * @return 是否创建成功(已存在也视为成功)
     */
    public static boolean createFolder(String filePath, boolean isCreateCascade) {
        // Null or empty paths fail before any file system access.
        if (TextUtils.isEmpty(filePath)) {
            return false;
        }

        File file = new File(filePath);
        boolean __createFolder = false;
        if (!file.exists()) {
            try {
                // Without cascade mkdir fails when a parent is missing; mkdirs also creates every
                // missing ancestor.
                if (isCreateCascade) {//是否级联创建
                    __createFolder = file.mkdirs();
                } else {
                    __createFolder = file.mkdir();
                }
            } catch (Exception e) {
                e.printStackTrace();
                return true;
            }
        } else {
            // An existing path counts as success even when it is a regular file and not a
            // directory.
            return true;
        }
        return __createFolder;
    }

    /**
     * 拷贝文件 从src到dst
     * @param src
     * @param dst
     * @return 0复制成功,-1复制失败
     */

    public static int copyFile(String src, String dst) {
        // dst is created when needed and then written from the start, so old content is replaced;
        // a missing src throws, returns -1 and may leave dst behind as an empty file.
        try {
            File f1 = new File(dst);
            if (!f1.exists() || !f1.isFile()) {
                f1.createNewFile();
            }

            InputStream in = new FileInputStream(src);
            OutputStream out = new FileOutputStream(dst);

            byte[] buf = new byte[1024];
            int len;

            while ((len = in.read(buf)) > 0) {
                out.write(buf, 0, len);
            }

            in.close();
            out.close();
        } catch (Exception e) {
            return -1;
        }
        return 0;
    }

    /**
     * 判断文件是否存在
     * @param filePath
     * @return
     */
    public static boolean isFileExit(String filePath) {
        // Only regular files count, so a directory path gives false, as does a null or empty path.
        if (TextUtils.isEmpty(filePath)) {
            return false;
        }

        File file = new File(filePath);
        return file.exists() && file.isFile();
    }

    /**
     * 判断文件夹是否存在
     * @param folderPath
     * @return
     */
    public static boolean isFolderExit(String folderPath) {
        // Only directories count; a regular file path gives false.
        if (TextUtils.isEmpty(folderPath)) {
            return false;
        }

        File file = new File(folderPath);
        return file.exists() && file.isDirectory();
    }

    /**
     * 删除文件夹
     * @param filePath
     */
    public static void deleteFolder(String filePath) {
        // Only an existing directory is removed, together with all its contents; a regular file
        // path is left alone.
        if (TextUtils.isEmpty(filePath)) {
            return;
        }

        File file = new File(filePath);
        if (file.exists() && file.isDirectory()) {
            deleteFile(file, true);
        }
    }

    /**
     * 删除单个文件
     * @param file 删除的文件
     * @param canCascadeDelete 是否级联删除(删除文件夹)
     * @return 删除的文件列表
     */
    public static List<String> deleteFile(File file, boolean canCascadeDelete) {
        // Depth-first: children are removed before their directory, because File.delete fails on a
        // non-empty directory. The list records every regular file passed to delete, whether or
        // not that delete succeeded, and never lists directories. Without cascade a directory is
        // left as it is and the list stays empty.
        List<String> deleteFiles = new ArrayList<>();
        if (file == null) {
            return deleteFiles;
        }

        if (file.isFile()) {
            file.delete();
            deleteFiles.add(file.getPath());
            return deleteFiles;
        }

        if (canCascadeDelete && file.isDirectory()) {//是否级联删除(删除文件夹)
            File[] files = file.listFiles();
            if (files != null && files.length != 0) {
                for (File f : files) {
                    deleteFiles.addAll(deleteFile(f, canCascadeDelete));
                }

                file.delete();

            } else {
                file.delete();
            }
        }

        return deleteFiles;
    }

    /**
     * 删除文件列表
     * @param fileToDelete
     */
    public static List<String> delete(String[] fileToDelete) {
        // Null or empty input gives null, not an empty list; otherwise only paths of regular files
        // actually deleted are returned and missing paths are skipped.
        if (fileToDelete == null || fileToDelete.length <= 0) {
            return null;
        }

        List<String> deleteFiles = new ArrayList<>();
        for (int i = 0; i < fileToDelete.length; ++i) {
            if (isFileExit(fileToDelete[i])) {
                if (deleteFile(fileToDelete[i])) {
                    deleteFiles.add(fileToDelete[i]);
                }
            }
        }

        return deleteFiles;
    }

    /**
     * 读取文件内容 以UTF-8编码
     * @param file 文件路径
     * @return 读到的BOM/内容
     */
    public static String readFromFile(File file) {
        // The buffer is sized from available() and filled with one read; a missing file or any
        // error gives "". A leading UTF-8 byte order mark stays in the text as the character
        // U+FEFF.
        String result = "";
        try {
            if (!file.exists()) {
                return result;
            }

            FileInputStream fin = new FileInputStream(file);
            int length = fin.available();
            byte[] buffer = new byte[length];
            fin.read(buffer);
            result = new String(buffer, "UTF-8") + "";
            fin.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * 格式化本地版本号
     */

    public static int[] formatVersion(String version) {
        // Always yields four numbers: each dot-separated part contributes its leading digits, and
        // missing, empty, non-numeric or out-of-int-range parts become 0. For example "1.2.3-beta"
        // gives [1, 2, 3, 0], "2.10" gives [2, 10, 0, 0] and "v1.5" gives [0, 5, 0, 0]; parts past
        // the fourth are ignored.
        int _version[] = new int[4];
        String elements[] = version.split("\\.");
        for (int i = 0; i < 4; i++) {
            if (i < elements.length) {
                String quantity = getQuantity(elements[i]);
                if (quantity == null || "".equals(quantity)) {
                    _version[i] = 0;
                } else {
                    try {
                        _version[i] = Integer.parseInt(quantity);
                    } catch (Exception e) {
                        _version[i] = 0;
                    }
                }
            } else {
                _version[i] = 0;
            }
        }
        return _version;
    }

    /**
     * Returns the leading run of digits: index follows the scan position and moves to the length
     * only when the last character is a digit, so "12a" gives "12", "7" gives "7" and "a1" gives
     * "". Null or empty input is returned as it came.
     */
    public static String getQuantity(String version) {
        if (version == null || "".equals(version)) return version;
        int index = 0;
        for (int i = 0; i < version.length(); i++) {

            if (Character.isDigit(version.charAt(i))) {
                if (i == (version.length() - 1)) {
                    index = i + 1;
                } else {
                    index = i;
                }
            } else {
                index = i;
                break;
            }

        }
        return version.substring(0, index);
    }

    /**
     * 获取子文件列表
     * @param parentFilePath 父文件路径
     * @param isSearchFolder 是否查找文件夹(文件夹的路径同样添加到文件列表中)
     * @param searchExtension 查找的扩展名
     * @return 子文件列表
     */
    public static List<File> getChildFiles(String parentFilePath, boolean isSearchFolder, String searchExtension) {
        // Only direct children are scanned, with no recursion. Matching is a plain suffix test, so
        // "apk" also matches "xapk" while ".apk" does not, and an empty extension matches every
        // entry. Folders are added only when isSearchFolder is true and their name also ends with
        // the extension.
        File parentFile = new File(parentFilePath);
        List<File> childFiles = new ArrayList<>();
        if (!parentFile.exists() || !parentFile.isDirectory()) {
            return childFiles;
        }

        File[] files = parentFile.listFiles();
        for (int i = 0; i < files.length; i++) {
            File file = files[i];
            if (file.isDirectory() && !isSearchFolder) {
                continue;
            }

            if (file.exists() && file.getName().endsWith(searchExtension)) {
                childFiles.add(file);
            }
        }

        return childFiles;
    }


    /**
     * 获取文件名
     * @param filePath 文件路径
     * @return 文件名
     */
    public static String getFileName(String filePath) {
        if (filePath == null || filePath.length() <= 0) {
            return null;
        }

        File file = new File(filePath);
        if (file.exists()) {
            return file.getName();
        } else {

            // For a path that does not exist the text after the last "/" is used, so a path
            // without "/" comes back whole and one ending in "/" gives "".
            return filePath.substring(filePath.lastIndexOf("/") + 1);
        }
    }

    /**
     * 获取文件名
     * @param filePath 文件路径
     * @param includeExtension 包括扩展名
     * @return 文件名
     */
    public static String getFileName(String filePath, boolean includeExtension) {
        String fileName = getFileName(filePath);
        if (!includeExtension && fileName != null && fileName.length() > 0) {
            // Only the last extension is cut and a leading dot is kept, so "pkg.tar.gz" gives
            // "pkg.tar" and ".nomedia" stays unchanged.
            int dotIndex = fileName.lastIndexOf('.');
            if (dotIndex > 0) {
                fileName = fileName.substring(0, dotIndex);
            }
        }

        return fileName;
    }

    /**
     * Writes the bytes to the file, replacing it; false on failure.
     */
    public static boolean writeToFile(String filePath, byte[] data) {
        // try-with-resources closes the stream even when the write fails; a missing parent folder
        // makes the open fail and returns false.
        try (FileOutputStream out = new FileOutputStream(filePath)) {
            out.write(data);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Reads the whole file; null when it is missing or unreadable.
     */
    public static byte[] readFile(String filePath) {
        if (!isFileExit(filePath)) {
            return null;
        }
        try (FileInputStream in = new FileInputStream(filePath)) {
            // The buffer is sized from the file length and filled in a loop because a single read
            // may return fewer bytes than asked.
            byte[] buffer = new byte[(int) new File(filePath).length()];
            int offset = 0;
            int len;
            while (offset < buffer.length && (len = in.read(buffer, offset, buffer.length - offset)) > 0) {
                offset += len;
            }
            return buffer;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Moves a file, copying and deleting it when a rename is not possible.
     */
    public static boolean moveFile(String src, String dst) {
        // Parent folders of dst are created first so both the rename and the copy can open the
        // target. A rename fails across file systems, and the fallback then copies and deletes
        // src; when the copy works but the delete fails, false comes back with both files present.
        File dstFile = new File(dst);
        if (dstFile.getParentFile() != null) {
            dstFile.getParentFile().mkdirs();
        }
        if (new File(src).renameTo(dstFile)) {
            return true;
        }
        return copyFile(src, dst) == 0 && deleteFile(src);
    }

    /**
     * Little-endian 16-bit values, the layout saveShortFile writes; null for null.
     */
    public static short[] toShortArray(byte[] data) {
        // An odd byte count drops the last byte; bytes {0x34, 0x12} give the single short 0x1234.
        if (data == null) {
            return null;
        }
        short[] values = new short[data.length / 2];
        ByteBuffer.wrap(data).order(ByteOrder.LITTLE_ENDIAN).asShortBuffer().get(values);
        return values;
    }

    /**
     * Writes the values little-endian to folder/name.bin.
     */
    public static boolean saveShortFile(String folder, short[] data, String name) {
        if (data == null) {
            return false;
        }
        // Each short takes two bytes, low byte first, so {0x1234} is written as 34 12 and the file
        // holds data.length * 2 bytes.
        ByteBuffer buffer = ByteBuffer.allocate(data.length * 2).order(ByteOrder.LITTLE_ENDIAN);
        buffer.asShortBuffer().put(data);
        return writeToFile(folder + File.separator + name + ".bin", buffer.array());
    }
}
