/*
 * Records microphone PCM through one shared AudioRecord, streams it to a raw file on a background
 * thread while tracking a loudness figure, then wraps the raw bytes in a 44-byte WAV header to
 * make the final file. startRecordAndFile starts capture and the AudioRecordThread.
 * stopRecordAndFile clears isRecord, tears down the recorder and blocks until that thread sets
 * isConvertFinished, so the WAV file is complete when it returns. The recorder, file paths, flags
 * and volume live on the single instance and are shared between the caller and the worker thread.
 */
package com.Dalravik;

import android.media.AudioRecord;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class AudioRecordFunc {
    /**
     * Created lazily by getInstance; every caller shares this one recorder state.
     */
    private static AudioRecordFunc mInstance;
    private AudioRecord audioRecord;
    private int bufferSizeInBytes = 0;
    private String RawAudioFile = "";
    private String WavAudioFile = "";
    /**
     * Set true before the worker starts and false by close(); the worker's read loop runs only
     * while it is true, and a second start is refused with 1002 while it holds.
     */
    private boolean isRecord = false;
    /**
     * Cleared by the worker when it starts and set once the WAV file is written and the raw file
     * deleted; close() polls it.
     */
    private boolean isConvertFinished = false;
    /**
     * Latest loudness in decibels, computed by the worker from each read and read by other threads
     * through getVolume.
     */
    private double volume = 0.0D;

    private AudioRecordFunc() {
    }

    public double getVolume() {
        return volume;
    }

    /**
     * synchronized so two concurrent first calls cannot create two instances.
     */
    public static synchronized AudioRecordFunc getInstance() {
        if (mInstance == null) {
            mInstance = new AudioRecordFunc();
        }
        return mInstance;
    }

    /**
     * Returns 1001 when AudioFileFunc.isSdcardExit() is false and 1002 when a recording is already
     * running. Otherwise it starts capture and the worker thread and returns 1000.
     */
    public int startRecordAndFile() {
        if (AudioFileFunc.isSdcardExit()) {
            if (isRecord) {
                return 1002;
            } else {
                // close() releases the recorder and sets it to null, so each recording after a
                // stop builds a fresh one here.
                if (audioRecord == null) {
                    createAudioRecord();
                }

                audioRecord.startRecording();
                // Must be set before the thread starts, or its read loop would see false and exit
                // at once.
                isRecord = true;
                (new Thread(new AudioRecordFunc.AudioRecordThread())).start();
                return 1000;
            }
        } else {
            return 1001;
        }
    }

    public void stopRecordAndFile() {
        close();
    }

    /**
     * Reads whichever WAV file was last produced by a recording or last written by
     * writeBufferToFile.
     */
    public byte[] getRecordFileBuffer() {
        return AudioFileFunc.getFileBuffer(this.WavAudioFile);
    }

    /**
     * Replaces the WAV file at the current path with the given bytes as they are, with no header
     * added; on null the old file is deleted and nothing is written.
     */
    public void writeBufferToFile(byte[] byteBuffer) {
        AudioFileFunc.clear();
        this.RawAudioFile = AudioFileFunc.getRawFilePath();
        this.WavAudioFile = AudioFileFunc.getWavFilePath();
        FileOutputStream os = null;
        try {
            File file = new File(this.WavAudioFile);
            if (file.exists()) {
                file.delete();
            }
            if (byteBuffer == null) {
                return;
            }
            os = new FileOutputStream(file);

        } catch (Exception e) {
            e.printStackTrace();
        }
        if (os != null) {
            try {
                os.write(byteBuffer);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
// 释放
        if (os != null) {
            try {
                os.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Acts only when a recorder exists, so a second stop does nothing.
     */
    private void close() {
        if (this.audioRecord != null) {
            // Cleared before stop() so the worker leaves its loop after its current read and moves
            // on to conversion.
            this.isRecord = false;
            this.audioRecord.stop();
            this.audioRecord.release();
            this.audioRecord = null;

            // Wait until the recording thread has finished converting to WAV
            while (!this.isConvertFinished) {
                try {
                    Thread.sleep(100L);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }

    }

    private void createAudioRecord() {
        this.RawAudioFile = AudioFileFunc.getRawFilePath();
        // The platform's minimum buffer size is used for the recorder and for every read and copy
        // buffer in this class.
        this.bufferSizeInBytes = AudioRecord.getMinBufferSize(44100, 12, 2);
        this.audioRecord = new AudioRecord(1, 44100, 12, 2, this.bufferSizeInBytes);
    }

    private void writeRawDateToFile() {
        byte[] buffer = new byte[this.bufferSizeInBytes];
        FileOutputStream outputStream = null;

        try {
            File rawFile = new File(this.RawAudioFile);
            if (rawFile.exists()) {
                rawFile.delete();
            }

            outputStream = new FileOutputStream(rawFile);
        } catch (Exception e) {
            e.printStackTrace();
        }

        while (this.isRecord) {
            // Blocks until a buffer's worth of audio arrives; a result of -3 is skipped.
            int readSize = this.audioRecord.read(buffer, 0, this.bufferSizeInBytes);
            if (-3 != readSize && outputStream != null) {
                try {
                    long v = 0;

                    // 将 buffer 内容取出，进行平方和运算
                    for (int i = 0; i < readSize; i++) {
                        // Each signed byte is squared. For example, 4 bytes all equal to 10 give v
                        // = 400, mean = 100 and volume = 10 × log10(100) = 20. All-zero bytes give
                        // mean 0 and a volume of negative infinity.
                        v += buffer[i] * buffer[i];
                    }
                    // 平方和除以数据总长度，得到音量大小。
                    double mean = v / (double) readSize;
                    volume = 10 * Math.log10(mean);
                    Log.d("AudioRecordFunc", "分贝值:" + volume);
                    outputStream.write(buffer);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        if (outputStream != null) {
            try {
                outputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Deletes any old WAV file, writes a header sized from the raw file, then copies the raw file
     * across in bufferSizeInBytes chunks.
     */
    private void rawAudioToWavAudio(String rawFilePath, String wavFilePath) {
        File wavFile = new File(wavFilePath);
        if (wavFile.exists()) {
            wavFile.delete();
        }

        // 176400 is 44100 × 4 and goes into the header as the byte rate, so it has to change
        // whenever the sample rate or channel count changes.
        long byteRate = 176400L;
        byte[] buffer = new byte[this.bufferSizeInBytes];

        try {
            FileInputStream inputStream = new FileInputStream(rawFilePath);
            FileOutputStream outputStream = new FileOutputStream(wavFilePath);
            long totalAudioLen = inputStream.getChannel().size();
            // The data length is the raw file size, and the overall length adds 36 for the rest of
            // the 44-byte header.
            this.WriteWaveFileHeader(outputStream, totalAudioLen, totalAudioLen + 36L, 44100L, 2, byteRate);

            while (inputStream.read(buffer) != -1) {
                outputStream.write(buffer);
            }

            inputStream.close();
            outputStream.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    private void WriteWaveFileHeader(FileOutputStream fileOutputStream, long totalAudioLen, long totalDataLen, long longSampleRate, int channels, long byteRate) throws IOException {
        // Each 32-bit value is split into four bytes, lowest first, by shifting 0, 8, 16 and 24
        // bits and masking with 255; only the low 32 bits of each long are kept.
        byte[] header = new byte[]{82, 73, 70, 70, (byte) ((int) (totalDataLen & 255L)), (byte) ((int) (totalDataLen >> 8 & 255L)), (byte) ((int) (totalDataLen >> 16 & 255L)), (byte) ((int) (totalDataLen >> 24 & 255L)), 87, 65, 86, 69, 102, 109, 116, 32, 16, 0, 0, 0, 1, 0, (byte) channels, 0, (byte) ((int) (longSampleRate & 255L)), (byte) ((int) (longSampleRate >> 8 & 255L)), (byte) ((int) (longSampleRate >> 16 & 255L)), (byte) ((int) (longSampleRate >> 24 & 255L)), (byte) ((int) (byteRate & 255L)), (byte) ((int) (byteRate >> 8 & 255L)), (byte) ((int) (byteRate >> 16 & 255L)), (byte) ((int) (byteRate >> 24 & 255L)), 4, 0, 16, 0, 100, 97, 116, 97, (byte) ((int) (totalAudioLen & 255L)), (byte) ((int) (totalAudioLen >> 8 & 255L)), (byte) ((int) (totalAudioLen >> 16 & 255L)), (byte) ((int) (totalAudioLen >> 24 & 255L))};
        fileOutputStream.write(header, 0, 44);
    }

    class AudioRecordThread implements Runnable {
        AudioRecordThread() {
        }

        public void run() {
            // Cleared at the start so that a stop issued during this run waits for this conversion
            // rather than seeing an earlier run's flag.
            AudioRecordFunc.this.isConvertFinished = false;
            AudioRecordFunc.this.writeRawDateToFile();
            AudioRecordFunc.this.WavAudioFile = AudioFileFunc.getWavFilePath();
            AudioRecordFunc.this.rawAudioToWavAudio(AudioRecordFunc.this.RawAudioFile, AudioRecordFunc.this.WavAudioFile);
            // The raw file is deleted once it has been copied into the WAV file, so only the WAV
            // file remains.
            File rawFile = new File(AudioRecordFunc.this.RawAudioFile);
            if (rawFile.exists()) {
                rawFile.delete();
            }

            AudioRecordFunc.this.isConvertFinished = true;
        }
    }
}
