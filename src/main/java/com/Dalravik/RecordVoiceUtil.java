/*
 * Runs a recording session over the AudioRecordFunc singleton. record starts it and reports
 * elapsed time and volume to a listener every SPACE milliseconds; stop ends it, waits for the WAV
 * file and hands its path to the listener. mState is -1 when idle and holds the caller's record
 * type while recording, which blocks a second start and makes stop a no-op when idle. Status is
 * also packed into Bundles with "cmd" and "msg" ints and sent to a UIHandler.
 */
package com.Dalravik;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

public class RecordVoiceUtil {

    /**
     * onUpdate is called first on the thread that calls record, then on mHandler's thread. onStop
     * is called from stop.
     */
    public interface OnAudioStatusUpdateListener {
        void onUpdate(double db, long time);

        void onStop(String paramString);

        void onSendMessage(Message paramMessage);
    }

    private static final int CMD_RECORDING_TIME = 2000;
    private static final int CMD_RECORDFAIL = 2001;
    private static final int CMD_STOP = 2002;
    private static final int CMD_PLAYFAIL = 2003;
    private long startTime;
    /**
     * -1 means idle and any other value is the recordType of the running session, so passing -1 as
     * recordType would leave stop unable to end it.
     */
    private int mState = -1;
    AudioRecordFunc mMediaRecorder;
    private OnAudioStatusUpdateListener audioStatusUpdateListener;

    private UIThread uiThread;
    private UIHandler uiHandler;
    /**
     * Built with no Looper argument, so it runs the polling callback on the Looper of the thread
     * that constructs this object; that thread must have one.
     */
    private final Handler mHandler = new Handler();
    private Runnable mUpdateMicStatusTimer = new Runnable() {
        public void run() {
            RecordVoiceUtil.this.updateMicStatus();
        }
    };
    /**
     * Polling period in milliseconds for updateMicStatus.
     */
    private int SPACE = 100;

    /**
     * Null until the first record call has fetched the recorder.
     */
    public byte[] getVoiceData() {
        return this.mMediaRecorder != null ? this.mMediaRecorder.getRecordFileBuffer() : null;
    }

    /**
     * Replaces the listener and handler on every call, even when the request is refused because a
     * session is running; that case is reported as CMD_RECORDFAIL with 1002. Otherwise the code
     * from startRecordAndFile decides: 1000 starts the seconds counter and polling, and any other
     * code is forwarded in a CMD_RECORDFAIL message.
     */
    public void record(int recordType, OnAudioStatusUpdateListener audioStatusUpdateListener) {
        this.audioStatusUpdateListener = audioStatusUpdateListener;
        this.uiHandler = new UIHandler();
        if (this.mState != -1) {
            Message recordMsg = new Message();
            Bundle recordBundle = new Bundle();
            recordBundle.putInt("cmd", CMD_RECORDFAIL);
            recordBundle.putInt("msg", 1002);
            recordMsg.setData(recordBundle);
            this.uiHandler.sendMessage(recordMsg);
        } else {
            this.mMediaRecorder = AudioRecordFunc.getInstance();
            // Set before starting so onUpdate's elapsed time counts from the start request.
            this.startTime = System.currentTimeMillis();
            int flag = this.mMediaRecorder.startRecordAndFile();
            if (1000 == flag) {
                this.uiThread = new UIThread();
                new Thread(this.uiThread).start();
                this.mState = recordType;
                // Starts the polling loop. It reposts itself every SPACE ms until stop().
                updateMicStatus();
            } else {
                Message recordMsg = new Message();
                Bundle recordBundle = new Bundle();
                recordBundle.putInt("cmd", CMD_RECORDFAIL);
                recordBundle.putInt("msg", flag);
                recordMsg.setData(recordBundle);
                this.uiHandler.sendMessage(recordMsg);
            }
        }
    }

    public void stop() {
        if (this.mState != -1) {
            // Blocks until the worker has finished the WAV file, so the path given to onStop below
            // refers to a complete file.
            AudioRecordFunc.getInstance().stopRecordAndFile();
            if (this.uiThread != null) {
                this.uiThread.stopThread();
            }
            if (this.uiHandler != null) {
                this.uiHandler.removeCallbacks(this.uiThread);
            }
            this.mHandler.removeCallbacks(this.mUpdateMicStatusTimer);
            Message endMsg = new Message();
            Bundle endBundle = new Bundle();
            endBundle.putInt("cmd", CMD_STOP);
            endBundle.putInt("msg", this.mState);
            endMsg.setData(endBundle);
            this.uiHandler.sendMessage(endMsg);
            if (this.audioStatusUpdateListener != null) {
                this.audioStatusUpdateListener.onStop(AudioFileFunc.getWavFilePath());
            }
            // Reset last, so a new record call is accepted only after teardown.
            this.mState = -1;
        }
    }

    private void updateMicStatus() {
        double db;
        if (this.mMediaRecorder != null) {
            // The recorder's worker computes this volume from its most recent read; elapsed time
            // is in milliseconds since startTime.
            db = this.mMediaRecorder.getVolume();
            if (this.audioStatusUpdateListener != null) {
                this.audioStatusUpdateListener.onUpdate(db, System.currentTimeMillis() - this.startTime);
            }
            // stop() removes this callback, so level updates end when recording stops.
            this.mHandler.postDelayed(this.mUpdateMicStatusTimer, this.SPACE);
        }
    }

    class UIHandler extends Handler {

        public UIHandler() {
        }

        /**
         * Each message carries the command in "cmd" and its value in "msg".
         */
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Bundle recordBundle = msg.getData();
            int lb = recordBundle.getInt("cmd");

        }
    }

    class UIThread implements Runnable {
        /**
         * When stopThread clears this, the loop exits after its current one-second sleep.
         */
        boolean vRun = true;

        UIThread() {
        }

        public void stopThread() {
            this.vRun = false;
        }

        int mTimeMill = 0;

        /**
         * Each pass sleeps one second, adds one to mTimeMill and builds a CMD_RECORDING_TIME
         * message carrying the count of seconds.
         */
        public void run() {
            while (this.vRun) {
                try {
                    Thread.sleep(1000L);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                this.mTimeMill++;
                Message recordMsg = new Message();
                Bundle recordBundle = new Bundle();
                recordBundle.putInt("cmd", CMD_RECORDING_TIME);
                recordBundle.putInt("msg", this.mTimeMill);
                recordMsg.setData(recordBundle);
            }
        }
    }
}
