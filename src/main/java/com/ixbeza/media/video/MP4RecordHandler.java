/*
 * Drives a recording in steps that must come in order. bindService runs early so the service is
 * connected by the time the user answers the prompt. startRecording stores the activity, path and
 * callback and opens the capture prompt. onActivityResult starts the service's recorder with even
 * screen sizes, and stopRecording ends it and reports the file. The service reference and the
 * bound and recording flags are shared state, changed by the connection and by these calls.
 */
package com.ixbeza.media.video;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.media.projection.MediaProjectionManager;
import android.os.IBinder;
import android.util.DisplayMetrics;

import java.io.File;

/**
 * Screen recording into an MP4 (used below Android 8): binds the recording service, asks the user
 * for screen capture (request code 201, whose result the activity passes to onActivityResult) and
 * reports start, success and failure on the UI thread.
 */
public class MP4RecordHandler {
    private static final int REQUEST_CODE = 201;

    public interface MP4RecorderCallback {
        void onStart();

        void onSuccess(File file);

        void onFail();
    }

    /**
     * Set only once the service connects, which happens asynchronously after bindService; until
     * then, onActivityResult treats even a granted prompt as failure.
     */
    private MP4RecordService service;
    private boolean bound = false;
    private boolean recording = false;
    private Activity activity;
    private String mp4Path;
    private MP4RecorderCallback callback;

    private final ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            service = ((MP4RecordService.RecordBinder) binder).getService();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            service = null;
            // Cleared so that a later bindService call binds again.
            bound = false;
        }
    };

    public void bindService(Activity activity) {
        if (!bound) {
            Intent intent = new Intent(activity, MP4RecordService.class);
            // Bound through the application context, so the binding is not tied to this activity
            // instance.
            bound = activity.getApplicationContext().bindService(intent, connection, Context.BIND_AUTO_CREATE);
        }
    }

    public boolean isRecording() {
        return recording;
    }

    public void startRecording(Activity activity, String mp4Path, MP4RecorderCallback callback) {
        this.activity = activity;
        this.mp4Path = mp4Path;
        this.callback = callback;
        MediaProjectionManager manager = (MediaProjectionManager) activity.getSystemService(Context.MEDIA_PROJECTION_SERVICE);
        activity.startActivityForResult(manager.createScreenCaptureIntent(), REQUEST_CODE);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results with other request codes, or results that arrive before startRecording has set a
        // callback, are ignored.
        if (requestCode != REQUEST_CODE || callback == null) {
            return;
        }
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        // the encoder wants even sizes
        int width = metrics.widthPixels & ~1;
        int height = metrics.heightPixels & ~1;
        // A refused prompt, a service not yet connected, or a recorder that fails to prepare all
        // end in onFail.
        if (resultCode == Activity.RESULT_OK && service != null
                && service.startRecording(resultCode, data, mp4Path, width, height, metrics.densityDpi)) {
            recording = true;
            activity.runOnUiThread(callback::onStart);
        } else {
            activity.runOnUiThread(callback::onFail);
        }
    }

    public void stopRecording() {
        if (!recording) {
            return;
        }
        // Cleared first, so a second stop call returns at once.
        recording = false;
        boolean ok = service != null && service.stopRecording();
        // Kept in a local so the posted task reports to this recording's callback even if
        // startRecording replaces the field.
        final MP4RecorderCallback cb = callback;
        if (ok) {
            final File file = new File(mp4Path);
            activity.runOnUiThread(() -> cb.onSuccess(file));
        } else {
            activity.runOnUiThread(cb::onFail);
        }
    }
}
