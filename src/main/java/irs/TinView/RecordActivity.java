/*
 * Records infrared frames from the camera adapter held in the static shareObject, then lets the
 * user review, annotate, play back, and save or discard the recording. Recording runs through the
 * RecordHandler singleton. Its frame callback, the camera capture event, the USB disconnect
 * watcher and worker threads do not touch views directly; they post numbered messages to
 * msgHandler, and onHandleMessage applies each one to the screen. Recording starts in onCreate
 * only when shareObject is set. It ends through stopRecord, and after that save, cancel or play
 * drive the rest of the flow. On success the saved file path goes back to the caller as the
 * activity result.
 */
package irs.TinView;

import IR.TelroNo.IRAnalyzeView;
import IR.GaltaTec.FrameChangedListener;
import IR.GaltaTec.ObraLinAdapter;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.Dalravik.AudioFileFunc;
import com.Dalravik.AudioRecordFunc;
import com.ixbeza.base.BaseTranslucentActivity;
import com.ixbeza.cardinal.genie.GenieApplication;
import com.ixbeza.cardinal.genie.ShareObject;
import com.ixbeza.ir.camera.IRCameraEventCallBack;
import com.ixbeza.ir.camera.usb.OnCameraConnectStateChangedListener;
import com.ixbeza.ir.camera.usb.USBCameraWatcher;
import com.ixbeza.ir.vision.IRFrame;
import com.ixbeza.util.AnimatorUtil;
import com.ixbeza.util.RemoteLog;
import com.ixbeza.util.ToastHandler;
import com.ixbeza.util.StringFormat;

import irs.Business.RecordHandler;
import irs.CustomView.RecordTimer;
import irs.Listener.ViewCallBackListener;

import java.util.Date;

public class RecordActivity extends BaseTranslucentActivity {
    /**
     * Set by the caller before this activity starts. Its Adapter and frame feed the recording, the
     * analyze view and display sizing. When it is null, no recording starts and setupDisplayView
     * does nothing.
     */
    public static ShareObject shareObject;
    private IRAnalyzeView _irAnalyzeView;
    private RelativeLayout rl_main_view;
    private View rl_text;
    private View rl_scan_qr;
    private View rl_voice;
    private View rl_wait;
    private View rl_stop_record;
    private View rl_save_or_cancel;
    private View rl_record_landscape;
    private View rl_record_portrait;

    private View ll_record_play;
    private View rl_cancel;
    private View rl_save;
    private TextView tv_save_progress;

    private View rl_toolbar;
    private ImageView iv_play;
    private ImageView iv_play_bottom;
    private ImageView iv_stop_record;
    private ImageView iv_save;
    private ImageView iv_cancel;
    private TextView tv_frame_count;

    private TextView tv_play_time;
    private TextView tv_play_current_time;
    private TextView tv_play_frame_count;
    private ImageView iv_image_show;
    /**
     * Date of the first frame in the played file, set by the playback thread; message 1 measures
     * elapsed play time from it.
     */
    private Date start_time;
    /**
     * Starts as a fresh, empty adapter so that onDestroy and the first doPlayOrStop can remove the
     * frame listener from it. Each play replaces it with RecordHandler's adapter, and the playback
     * thread compares against it to tell whether a newer play has begun.
     */
    private ObraLinAdapter obraLinAdapter;
    private RecordTimer recordTimer_landscape;
    private RecordTimer recordTimer_portrait;


    /**
     * Copied from RecordHandler in the frame callback and shown by message 0.
     */
    private int frame_count = 0;
    /**
     * True from the start of doSave until its worker thread has posted a result. While it is true,
     * onClick ignores every click and message 5 does not start a second save.
     */
    private boolean isSaving = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so the value is already in place while the base class's
        // onCreate runs.
        isHideNavigationBar = true;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_record);
        this.tv_save_progress = (TextView) findViewById(R.id.tv_save_progress);
        this.rl_wait = findViewById(R.id.rl_wait);
        // Until recording stops, the wait overlay, toolbar, play panel, landscape timer panel and
        // save/cancel row stay hidden; only the stop control and the portrait timer show.
        this.rl_wait.setVisibility(View.GONE);
        this.findViewById(R.id.rl_scan_qr).setOnClickListener(this);
        this.findViewById(R.id.iv_scan_qr).setOnClickListener(this);
        this.findViewById(R.id.rl_voice).setOnClickListener(this);
        this.findViewById(R.id.iv_voice).setOnClickListener(this);
        this.findViewById(R.id.rl_text).setOnClickListener(this);
        this.findViewById(R.id.iv_text).setOnClickListener(this);


        this.rl_text = findViewById(R.id.rl_text);
        this.rl_scan_qr = findViewById(R.id.rl_scan_qr);
        this.rl_voice = findViewById(R.id.rl_voice);
        this.rl_cancel = findViewById(R.id.rl_cancel);
        this.rl_save = findViewById(R.id.rl_save);

        this.rl_toolbar = findViewById(R.id.rl_toolbar);
        this.rl_toolbar.setVisibility(View.GONE);
        this.tv_play_time = (TextView) findViewById(R.id.tv_play_time);
        this.tv_play_current_time = (TextView) findViewById(R.id.tv_play_current_time);
        this.tv_play_frame_count = (TextView) findViewById(R.id.tv_play_frame_count);
        this.ll_record_play = findViewById(R.id.ll_record_play);
        this.ll_record_play.setVisibility(View.GONE);
        rl_record_landscape = findViewById(R.id.rl_record_landscape);
        rl_record_portrait = findViewById(R.id.rl_record_portrait);
        rl_record_landscape.setVisibility(View.GONE);

        this.rl_main_view = (RelativeLayout) findViewById(R.id.rl_main_view);
        this.iv_image_show = (ImageView) findViewById(R.id.iv_image_show);

        this.findViewById(R.id.rl_play).setOnClickListener(this);
        // The analyze view is built in code, added over rl_main_view and kept hidden until
        // setupDisplayView sizes it after recording stops.
        this._irAnalyzeView = new IRAnalyzeView(this);

        if (shareObject != null) {
            this._irAnalyzeView.setAdapter(shareObject.Adapter);
        }
        this._irAnalyzeView.setVisibility(View.GONE);
        this.rl_main_view.addView(this._irAnalyzeView);


        this.iv_play = (ImageView) findViewById(R.id.iv_play);
        this.iv_play.setOnClickListener(this);
        this.iv_play.setVisibility(View.GONE);
        this.iv_play_bottom = (ImageView) findViewById(R.id.iv_play_bottom);
        this.iv_play_bottom.setOnClickListener(this);

        this.iv_stop_record = (ImageView) findViewById(R.id.iv_stop_record);
        this.iv_save = (ImageView) findViewById(R.id.iv_save);
        this.iv_cancel = (ImageView) findViewById(R.id.iv_cancel);
        this.tv_frame_count = (TextView) findViewById(R.id.tv_frame_count);
        this.findViewById(R.id.rl_save).setOnClickListener(this);
        this.findViewById(R.id.rl_save).setOnClickListener(this);
        this.findViewById(R.id.rl_cancel).setOnClickListener(this);
        this.iv_save.setOnClickListener(this);
        this.iv_cancel.setOnClickListener(this);
        this.rl_stop_record = findViewById(R.id.rl_stop_record);
        this.rl_stop_record.setVisibility(View.VISIBLE);
        this.rl_save_or_cancel = findViewById(R.id.rl_save_or_cancel);
        this.rl_save_or_cancel.setVisibility(View.GONE);
        this.rl_stop_record.setOnClickListener(this);
        this.iv_stop_record.setOnClickListener(this);

        TextView tv_record_time_landscape = (TextView) this.findViewById(R.id.tv_record_time_landscape);
        // The landscape and portrait layouts each have their own timer. Both are refreshed on
        // every frame and stopped together, so the panel that onOrientationChanged shows is always
        // current.
        recordTimer_landscape = new RecordTimer(null, tv_record_time_landscape);

        TextView tv_record_time = (TextView) this.findViewById(R.id.tv_record_time_portrait);
        recordTimer_portrait = new RecordTimer(null, tv_record_time);
        this.tv_frame_count.setText("0");
        frame_count = 0;

        if (shareObject != null) {
            // Starts recording from the shared adapter and frame. The listener set next receives a
            // running count for each recorded frame.
            RecordHandler.getInstance().start(shareObject.Adapter, shareObject.frame);
            RecordHandler.getInstance().recordFrameChangedListener = new RecordHandler.RecordFrameChangedListener() {
                @Override
                public void onFrameChanged(IRFrame frame, int count) {
                    // A count of 0 is ignored. Count 1 keeps the first frame's image, which
                    // stopRecord shows while the playback display is being set up.
                    if (count != 0) {
                        if (count == 1) {
                            first_image = frame.getImage(shareObject.Adapter);
                        }
                        recordTimer_landscape.refresh();
                        recordTimer_portrait.refresh();
                        frame_count = RecordHandler.getInstance().getFrameCount();
                        // Message 0 copies frame_count into both counters on the handler side.
                        msgHandler.sendEmptyMessage(0);
                        // stop automatically once the frame limit is reached
                        if (count >= 1000) {
                            recordTimer_portrait.stop();
                            recordTimer_landscape.stop();
                            // Message -1 runs stopRecord. At count 1000 the timers stop here
                            // first, and stopRecord then stops them again along with
                            // RecordHandler.
                            msgHandler.sendEmptyMessage(-1);
                        }
                    }
                }
            };

            if (shareObject.Adapter != null) {
                // Lets the camera's capture action stop a running recording, or save one that has
                // already stopped.
                this.shareObject.Adapter.addEventListener(irCameraEventCallBack);
            }
        }
        // The watcher calls onDisconnect, which stops the recording; onDestroy unregisters it.
        USBCameraWatcher.GetInstance().register(onCameraConnectStateChangedListener);
        obraLinAdapter = new ObraLinAdapter();
    }

    /**
     * A capture while RecordHandler is recording posts -1 (stop). Otherwise it posts 5, which
     * saves unless a save is already running.
     */
    private IRCameraEventCallBack irCameraEventCallBack = new IRCameraEventCallBack() {
        @Override
        public void doCapture() {
            RemoteLog.OutPut("Snapshot", "doCapture");
            if (RecordHandler.getInstance().isRecording()) {
                msgHandler.sendEmptyMessage(-1);
            } else {
                msgHandler.sendEmptyMessage(5);
            }
        }
    };

    /**
     * Does nothing while no frame has been recorded, so an early stop tap, capture or disconnect
     * leaves the recording screen as it is. Otherwise it stops the timers and RecordHandler, shows
     * first_image on a black background under the wait overlay, and swaps the stop control for
     * save/cancel. The posted message 3 then sizes the display, shows the toolbar and play panel
     * and hides the overlay.
     */
    private void stopRecord() {
        if (RecordHandler.getInstance().getFrameCount() == 0) {
            return;
        }
        recordTimer_landscape.stop();
        recordTimer_portrait.stop();
        iv_image_show.setImageBitmap(first_image);
        rl_main_view.setBackgroundResource(R.color.black);
        rl_wait.setVisibility(View.VISIBLE);
        RecordHandler.getInstance().stop();
        rl_stop_record.setVisibility(View.GONE);
        rl_save_or_cancel.setVisibility(View.VISIBLE);
        obraLinAdapter.set_Orientation(90);
        new Thread(new Runnable() {
            @Override
            public void run() {
                msgHandler.sendEmptyMessage(3);
            }
        }).start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The watcher listener is always unregistered here. The camera event listener is removed
        // only inside the obraLinAdapter check.
        USBCameraWatcher.GetInstance().unRegister(onCameraConnectStateChangedListener);
        // The playback listener can only sit on obraLinAdapter, which onCreate always creates, so
        // this check does not skip the listener removal.
        if (obraLinAdapter != null) {
            obraLinAdapter.RemoveFrameChangedListener(frameChangedListener);
            if (shareObject != null && shareObject.Adapter != null) {
                shareObject.Adapter.removeEventListener(irCameraEventCallBack);
            }
        }
        // Runs after the listeners are detached, so no callback reaches a torn-down RecordHandler
        // through this activity.
        RecordHandler.getInstance().destroy();
        AudioFileFunc.clear();
    }


    /**
     * Returns the smaller of the two container-to-adapter ratios, so the adapter's view fits
     * inside rl_main_view without changing its aspect. For example, a 1080x1920 container and a
     * 640x480 view give 1.6875 and 4.0, and 1.6875 is returned. It needs shareObject and a
     * container that has been laid out.
     */
    private float getScale() {
        int width = rl_main_view.getWidth();
        int height = rl_main_view.getHeight();
        int view_width = shareObject.Adapter.getViewWidth();
        int view_height = shareObject.Adapter.getViewHeight();
        float scale_width = (float) width / (float) view_width;
        float scale_height = (float) height / (float) view_height;
        if (scale_width < scale_height) {
            return scale_width;
        } else {
            return scale_height;
        }
    }

    /**
     * Sizes the image view and the analyze view to the frame size times getScale and centers them
     * with equal margins. For example, a 640x480 frame at scale 1.6875 becomes 1080x810; in a
     * 1080x1920 container that gives margins of 0 and 555. It reads container sizes, so it runs
     * from message 3 after stopRecord rather than in onCreate.
     */
    public void setupDisplayView() {
        if (shareObject == null) {
            return;
        }
        _irAnalyzeView.setVisibility(View.VISIBLE);
        int frame_width = shareObject.frame.getWidth();
        int frame_height = shareObject.frame.getHeight();
        int width = this.rl_main_view.getWidth();
        int height = this.rl_main_view.getHeight();
        float scale = getScale();
        width = (int) (frame_width * scale);
        height = (int) (frame_height * scale);
        int margin_x = (rl_main_view.getWidth() - width) / 2;
        int margin_y = (rl_main_view.getHeight() - height) / 2;
        RelativeLayout.LayoutParams layoutParams1 = (RelativeLayout.LayoutParams) iv_image_show.getLayoutParams();
        layoutParams1.width = width;
        layoutParams1.height = height;
        layoutParams1.setMargins(margin_x, margin_y, margin_x, margin_y);
        this.iv_image_show.setLayoutParams(layoutParams1);

        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) _irAnalyzeView.getLayoutParams();
        layoutParams.width = width;
        layoutParams.height = height;
        layoutParams.setMargins(margin_x, margin_y, margin_x, margin_y);
        this._irAnalyzeView.setLayoutParams(layoutParams);
        this._irAnalyzeView.setScale(scale);

        // Replaces the first_image placeholder with the shared frame's current image.
        Bitmap view_image = shareObject.frame.getImage(shareObject.Adapter);
        iv_image_show.setImageBitmap(view_image);
    }


    @Override
    protected void onOrientationChanged(int orientation, int screenOrientation) {
        if (_irAnalyzeView != null) {
            this._irAnalyzeView.setDrawOrientation(screenOrientation);
        }
        // Rotations 0 and 180 show the portrait timer panel; any other value shows the landscape
        // one.
        if (screenOrientation == 0 || screenOrientation == 180) {
            this.rl_record_portrait.setVisibility(View.VISIBLE);
            this.rl_record_landscape.setVisibility(View.GONE);
        } else {
            this.rl_record_portrait.setVisibility(View.GONE);
            this.rl_record_landscape.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onOrientationChangedFromTo(int fromOrientation, int toOrientation) {
        // Animates each control from the old rotation to the new one so labels stay upright while
        // the layout itself does not change.
        AnimatorUtil animatorUtil = new AnimatorUtil(fromOrientation, toOrientation);
        animatorUtil.Rotate(iv_stop_record);
        animatorUtil.Rotate(iv_stop_record);
        animatorUtil.Rotate(ll_record_play);
        animatorUtil.Rotate(rl_text);
        animatorUtil.Rotate(rl_scan_qr);
        animatorUtil.Rotate(rl_voice);
        animatorUtil.Rotate(rl_save);
        animatorUtil.Rotate(rl_cancel);
    }

    /**
     * Latest playback frame from frameChangedListener, drawn by message 1.
     */
    private IRFrame currentFrame;
    private Bitmap first_image;
    /**
     * Toggled by doPlayOrStop and cleared by save, cancel and the end of playback. Message 1 draws
     * only while it is true, and the playback loop checks it before each frame.
     */
    private boolean isPlaying;
    /**
     * Only a disconnect acts: it calls stopRecord, which does nothing if no frame has been
     * recorded yet.
     */
    private final OnCameraConnectStateChangedListener onCameraConnectStateChangedListener = new OnCameraConnectStateChangedListener() {
        @Override
        public void onConnecting() {
            //do nothing
        }

        @Override
        public void onConnected() {
            //do nothing
        }

        @Override
        public void onDisconnect() {
            stopRecord();
        }
    };

    /**
     * Attached to whichever adapter doPlayOrStop is playing. It keeps the frame and leaves drawing
     * to message 1.
     */
    private FrameChangedListener frameChangedListener = new FrameChangedListener() {
        @Override
        public void OnFrameChanged(IRFrame frame) {
            currentFrame = frame;
            msgHandler.sendEmptyMessage(1);
        }
    };


    @Override
    protected void onHandleMessage(Message msg) {
        String percent;
        switch (msg.what) {
            case 0: { // recorded frame count changed
                tv_frame_count.setText(frame_count + "");
                tv_play_frame_count.setText(frame_count + "");
            }
            break;
            case 1: { // playback frame changed
                if (currentFrame != null && isPlaying) {
                    this._irAnalyzeView.refresh(currentFrame);
                    iv_image_show.setImageBitmap(currentFrame.getImage(obraLinAdapter));
                    // Elapsed time is measured from the file's first frame, for example
                    // "00:00:07".
                    tv_play_current_time.setText(calculateTime(start_time, currentFrame.date));
                }
            }
            break;
            case 3: { // recording stopped, show the result
                setupDisplayView();
                rl_toolbar.setVisibility(View.VISIBLE);
                ll_record_play.setVisibility(View.VISIBLE);
                rl_wait.setVisibility(View.GONE);
            }
            break;
            case -1: { // stop recording
                stopRecord();
            }
            break;
            case -2: { // 保存失败
                ToastHandler.toastMsg_SHORT(RecordActivity.this, GenieApplication.GetResourceString(R.string.save_error));
                rl_wait.setVisibility(View.GONE);
            }
            break;
            case 4: { // saved
                Intent mIntent = new Intent();
                Bundle bd = new Bundle();
                bd.putString("PATH", RecordHandler.getInstance().getFilePath());
                mIntent.putExtras(bd);
                RecordActivity.this.setResult(RESULT_OK, mIntent);
                finish();
            }
            break;
            case 6: { // save progress
                // msg.obj carries a fraction; 0.456 becomes 45.6, which is rounded to "46%".
                float percentL = (float) msg.obj;
                percent = StringFormat.format("%.0f", percentL * 100) + "%";
                tv_save_progress.setText(percent);
            }
            break;
            case 5: // capture button pressed after recording
                if (!isSaving) {
                    doSave();
                }
                break;
        }
        super.onHandleMessage(msg);
    }

    /**
     * Opens the text editor prefilled with the adapter's annotation. The static listener writes
     * confirmed text back; since it is replaced on every open, the most recent editor's callback
     * is the one used.
     */
    private void doSetAnnotation() {
        Intent mIntent = new Intent(this, InputTextRemarksActivity.class);
        Bundle mbundle = new Bundle();
        mbundle.putString("Extra.Text", RecordHandler.getInstance().getAdapter().getAnnotation());
        mbundle.putString("Extra.Hide", "");
        mbundle.putString("Extra.Title", GenieApplication.GetResourceString(R.string.obralin_info_text_marker));
        mIntent.putExtras(mbundle);
        InputTextRemarksActivity.listener = new InputTextRemarksListener() {
            @Override
            public void doConfirm(String text) {
                RecordHandler.getInstance().getAdapter().setAnnotation(text);
            }
        };
        startActivity(mIntent);
    }

    /**
     * Same flow as doSetAnnotation, but for the adapter's QR code text, and with scanning enabled
     * in the editor.
     */
    private void doSetQr() {
        Intent mIntent = new Intent(this, InputTextRemarksActivity.class);
        Bundle mbundle = new Bundle();
        mbundle.putString("Extra.Text", RecordHandler.getInstance().getAdapter().getQRCode());
        mbundle.putString("Extra.Hide", "");
        mbundle.putString("Extra.Title", GenieApplication.GetResourceString(R.string.obralin_info_tag));
        mbundle.putBoolean("Extra.Scan.Enabled", true);
        mIntent.putExtras(mbundle);
        InputTextRemarksActivity.listener = new InputTextRemarksListener() {
            @Override
            public void doConfirm(String text) {
                RecordHandler.getInstance().getAdapter().setQRCode(text);
            }
        };
        startActivity(mIntent);
    }

    /**
     * Passes the WAV path to the voice recorder. On confirm, non-null bytes are stored on the
     * adapter, then read back and, if present, written to the file. Both confirm and cancel clear
     * RecordVoiceActivity.voice_data, and cancel also calls AudioFileFunc.clear.
     */
    private void doRecordAudio() {
        Intent mIntent = new Intent(this, RecordVoiceActivity.class);
        Bundle mbundle = new Bundle();
        mbundle.putString("Extra.FileName", AudioFileFunc.getWavFilePath());
        mbundle.putBoolean("Extra.Portrait.Enabled", true);
        mIntent.putExtras(mbundle);
        RecordVoiceActivity.listener = new ViewCallBackListener() {
            @Override
            public void doConfirm(Object object) {
                if (object != null) {
                    byte[] data_p = (byte[]) object;
                    RecordHandler.getInstance().getAdapter().setAudio(data_p);
                    byte[] data = RecordHandler.getInstance().getAdapter().getAudio();
                    if (data != null) {
                        AudioRecordFunc.getInstance().writeBufferToFile(data);
                    }
                }
                RecordVoiceActivity.voice_data = null;
            }

            @Override
            public void doCancel() {
                RecordVoiceActivity.voice_data = null;
                AudioFileFunc.clear();
            }
        };
        startActivity(mIntent);
    }

    @Override
    public void onClick(View v) {
        // All controls are ignored while a save is running, so no edit, play or cancel can overlap
        // it.
        if (isSaving) {
            return;
        }
        if (v.getId() == R.id.rl_scan_qr || v.getId() == R.id.iv_scan_qr) {
            doSetQr();
        } else if (v.getId() == R.id.rl_voice || v.getId() == R.id.iv_voice) {
            doRecordAudio();
        } else if (v.getId() == R.id.rl_text || v.getId() == R.id.iv_text) {
            doSetAnnotation();
        } else if (v.getId() == R.id.rl_stop_record || v.getId() == R.id.iv_stop_record) {
            stopRecord();
        } else if (v.getId() == R.id.rl_save || v.getId() == R.id.iv_save) {
            doSave();
        } else if (v.getId() == R.id.rl_cancel || v.getId() == R.id.iv_cancel) {
            // Cancel stops playback, deletes the recording through RecordHandler and returns
            // RESULT_CANCELED.
            isPlaying = false;
            RecordHandler.getInstance().delete();
            setResult(RESULT_CANCELED);
            finish();
        } else if (v.getId() == R.id.iv_play_bottom || v.getId() == R.id.iv_play || v.getId() == R.id.rl_play) {
            doPlayOrStop();
        }
    }

    /**
     * Stops playback, shows the wait overlay and runs RecordHandler.save on a worker thread,
     * passing msgHandler so progress can arrive as message 6. Success posts 4, which returns the
     * file path under "PATH" with RESULT_OK. Failure posts -2, which shows a toast and hides the
     * overlay.
     */
    private void doSave() {
        isPlaying = false;
        isSaving = true;
        this.rl_wait.setVisibility(View.VISIBLE);
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (RecordHandler.getInstance().save(msgHandler)) {
                    msgHandler.sendEmptyMessage(4);
                } else {
                    msgHandler.sendEmptyMessage(-2);
                }
                isSaving = false;
            }
        }).start();
    }

    /**
     * Play steps a new adapter over the record file through its frames once, at the recording's
     * pace, after the spooled frames have joined the file. Pressing again, save or cancel stops it.
     */
    private void doPlayOrStop() {
        // Turning playback off only flips the flag; the running thread sees it before its next
        // frame and exits.
        isPlaying = !isPlaying;
        if (!isPlaying) {
            return;
        }
        tv_play_time.setText(RecordHandler.getInstance().getRecordTime());
        // Moves the listener from the old adapter to RecordHandler's adapter. The final local copy
        // lets the thread notice when a later play swaps obraLinAdapter.
        obraLinAdapter.RemoveFrameChangedListener(frameChangedListener);
        obraLinAdapter = RecordHandler.getInstance().getAdapter();
        final ObraLinAdapter adapter = obraLinAdapter;
        adapter.AddFrameChangedListener(frameChangedListener);
        new Thread(new Runnable() {
            @Override
            public void run() {
                RecordHandler.getInstance().addFrames(null);
                // The file keeps frame times in whole seconds, so play times count from its first frame.
                start_time = adapter.getFrame(0).date;
                // A later play has its own adapter, so this one stops and leaves isPlaying alone.
                for (int i = 0; isPlaying && adapter == obraLinAdapter && i < adapter.getFrameCount(); i++) {
                    adapter.setFrameIndex(i);
                    try {
                        // Waits RecordHandler's getTime() in milliseconds between frames. An
                        // interrupt is printed and the loop simply continues.
                        Thread.sleep(RecordHandler.getInstance().getTime());
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                if (adapter == obraLinAdapter) {
                    isPlaying = false;
                }
            }
        }).start();
    }

    /**
     * Truncates to whole seconds, then splits them into hours, minutes and seconds. For example,
     * 3,725,000 ms gives 3725 s, which is 1 h, 2 min and 5 s, so the result is "01:02:05". A
     * negative gap gives negative fields.
     */
    private String calculateTime(Date start_timestamp, Date end_timestamp) {
        long start_milli = start_timestamp.getTime();
        long end_milli = end_timestamp.getTime();
        long duration = end_milli - start_milli;
        duration = duration / 1000;
        long hours = duration / 3600;
        duration = duration - hours * 3600;
        long minutes = duration / 60;
        duration = duration - minutes * 60;
        long seconds = duration;
        return StringFormat.format("%02d", (int) hours) + ":" + StringFormat.format("%02d", (int) minutes) + ":" + StringFormat.format("%02d", (int) seconds);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }
}
