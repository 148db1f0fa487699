/*
 * Builds the fixed paths of the recording's raw and WAV files at the external storage root, reads
 * a file's bytes, and deletes both files; every call yields the same two paths.
 */
package com.Dalravik;

import com.ixbeza.util.SDCardUtil;
import com.ixbeza.xframe.infras.ota.utils.FileUtils;

import java.io.File;

/**
 * Where a voice note is recorded: the raw PCM while recording, then the WAV made from it, both
 * at the root of external storage.
 */
public class AudioFileFunc {
    private static final String RAW_FILE_NAME = "RecordVoice.raw";
    private static final String WAV_FILE_NAME = "RecordVoice.wav";

    public static boolean isSdcardExit() {
        return SDCardUtil.isSDCardExist();
    }

    public static String getRawFilePath() {
        return SDCardUtil.combinePath(SDCardUtil.getSDCardPath(), RAW_FILE_NAME);
    }

    public static String getWavFilePath() {
        return SDCardUtil.combinePath(SDCardUtil.getSDCardPath(), WAV_FILE_NAME);
    }

    /**
     * The file's bytes, null when it is missing.
     */
    public static byte[] getFileBuffer(String path) {
        return FileUtils.readFile(path);
    }

    public static void clear() {
        // The results of delete are ignored, so clearing files that do not exist does nothing and
        // raises no error.
        new File(getRawFilePath()).delete();
        new File(getWavFilePath()).delete();
    }
}
