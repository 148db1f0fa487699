/*
 * Bound-only service: onBind hands out a RecordBinder, so the handler in the same process calls
 * startRecording and stopRecording directly. startRecording gets the projection from the capture
 * grant, configures and prepares the recorder, and then mirrors the screen onto the recorder's
 * surface through a virtual display before starting. stopRecording ends the recording, and
 * release, which failure, stop and onDestroy all share, tears down recorder, display and
 * projection so nothing keeps running.
 */
package com.ixbeza.media.video;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.hardware.display.DisplayManager;
import android.hardware.display.VirtualDisplay;
import android.media.MediaRecorder;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.os.Binder;
import android.os.IBinder;

import java.io.IOException;

/**
 * Records the screen into an MP4 file through a media projection that the user granted: the
 * projection mirrors the screen onto a MediaRecorder's input surface.
 */
public class MP4RecordService extends Service {
    private MediaProjection mediaProjection;
    private VirtualDisplay virtualDisplay;
    private MediaRecorder mediaRecorder;

    public class RecordBinder extends Binder {
        /**
         * Package-private, so only code in this package can reach the service object.
         */
        MP4RecordService getService() {
            return MP4RecordService.this;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Each bind gets a new binder, and every one of them points to this same service.
        return new RecordBinder();
    }

    boolean startRecording(int resultCode, Intent data, String mp4Path, int width, int height, int dpi) {
        MediaProjectionManager manager = (MediaProjectionManager) getSystemService(Context.MEDIA_PROJECTION_SERVICE);
        mediaProjection = manager.getMediaProjection(resultCode, data);
        // A null projection fails the start before any recorder is made.
        if (mediaProjection == null) {
            return false;
        }
        mediaRecorder = new MediaRecorder();
        try {
            // MediaRecorder needs its sources set before the output format, and the format before
            // the encoders and sizes; a different order makes a setter throw.
            mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            mediaRecorder.setVideoSource(MediaRecorder.VideoSource.SURFACE);
            mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            mediaRecorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
            mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            mediaRecorder.setVideoSize(width, height);
            mediaRecorder.setVideoFrameRate(25);
            // Bit rate scales with the pixel count; e.g. 1080x1920 gives 1080*1920*5 = 10,368,000
            // bits per second.
            mediaRecorder.setVideoEncodingBitRate(width * height * 5);
            mediaRecorder.setOutputFile(mp4Path);
            mediaRecorder.prepare();
        } catch (IOException | RuntimeException e) {
            e.printStackTrace();
            release();
            return false;
        }
        // Created only after prepare, because the recorder's input surface is available only then.
        virtualDisplay = mediaProjection.createVirtualDisplay("MP4Record", width, height, dpi,
                DisplayManager.VIRTUAL_DISPLAY_FLAG_AUTO_MIRROR, mediaRecorder.getSurface(), null, null);
        mediaRecorder.start();
        return true;
    }

    /**
     * Returns whether the file was closed as a playable recording.
     */
    boolean stopRecording() {
        boolean ok = true;
        try {
            mediaRecorder.stop();
        } catch (RuntimeException e) {
            // stopped before any frame was recorded
            ok = false;
        }
        // Runs whether or not stop succeeded, so a failed stop still frees the recorder, display
        // and projection.
        release();
        return ok;
    }

    private void release() {
        if (mediaRecorder != null) {
            // Each field is nulled after release, so later release calls skip it.
            mediaRecorder.release();
            mediaRecorder = null;
        }
        if (virtualDisplay != null) {
            virtualDisplay.release();
            virtualDisplay = null;
        }
        if (mediaProjection != null) {
            mediaProjection.stop();
            mediaProjection = null;
        }
    }

    @Override
    public void onDestroy() {
        release();
        super.onDestroy();
    }
}
