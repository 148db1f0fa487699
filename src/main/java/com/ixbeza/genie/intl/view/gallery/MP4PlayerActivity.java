/*
 * Plays one video file, whose path comes from the launching intent's "MP4_FILE" extra, with a seek
 * bar and labels for elapsed and total time. onCreate binds the views, and setupVideoView posts
 * message 0 after 100 ms; onHandleMessage treats that message as a tap on the play icon, so
 * playback starts through playVideo without user action. The first playVideo call sets the path
 * and installs the prepared and completion listeners. The prepared listener sizes the seek bar to
 * the duration in milliseconds and starts a TimeThread that copies the position to the UI once a
 * second. The playing flag is shared by the listeners, the pause toggle and TimeThread, and
 * clearing it ends the polling loop.
 */
package com.ixbeza.genie.intl.view.gallery;

import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import com.ixbeza.cardinal.genie.AppBaseActivity;
import com.ixbeza.xframe.infras.ota.utils.FileUtils;

import irs.TinView.R;

import java.util.Formatter;
import java.util.Locale;

public class MP4PlayerActivity extends AppBaseActivity {
    private VideoView vVideoView;
    private SeekBar sbProgress;
    private TextView tvTimes;
    private View vPlayController;

    private ImageView ivPlay;
    private ImageView ivPause;
    private TextView  tvCurrentTimes;
    private View vToolBar;
    private String filePath;
    /**
     * Set true when the player is prepared or resumed after completion, and false on completion
     * and in onDestroy; TimeThread keeps looping only while it is true.
     */
    private boolean playing = false;
    /**
     * True only between the start and end of a drag, so onProgressChanged seeks for user drags and
     * ignores the once-a-second setProgress calls made by TimeThread.
     */
    boolean onTouched = false;
    private SeekBar.OnSeekBarChangeListener onSeekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            if(onTouched&&vVideoView!=null){
                //播放指针获取播放位置
                vVideoView.seekTo(progress);
                // Progress is in milliseconds because the bar's max is the video duration, so it
                // is passed straight to seekTo and formatTime.
                tvCurrentTimes.setText(formatTime(progress));
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            onTouched = true;
            if (vVideoView != null) {
                if(vVideoView.isPlaying()){
                    // Once paused, isPlaying is false, so TimeThread stops moving the bar while
                    // the user drags it.
                    vVideoView.pause();
                    ivPause.setImageResource(R.drawable.ic_play);
                }

            }
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            // Playback is not resumed here; the user resumes it with the pause toggle.
            onTouched = false;
        }
    };
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mp4_player);
        Bundle bundle = this.getIntent().getExtras();
        if(bundle != null) {
            // filePath stays null when the intent carries no extras.
            filePath     = bundle.getString("MP4_FILE");
        }
        ivPause = findViewById(R.id.iv_pause);
        ivPause.setOnClickListener(this);
        sbProgress = findViewById(R.id.sb_playprocess);
        sbProgress.setOnSeekBarChangeListener(onSeekBarChangeListener);
        vPlayController = findViewById(R.id.ll_playControl);
        vPlayController.setVisibility(View.VISIBLE);
        tvTimes = findViewById(R.id.tv_times);
        tvCurrentTimes = findViewById(R.id.tv_current_time);
        TextView titleTextView = findViewById(R.id.tv_title);
        String fileName = FileUtils.getFileName(filePath);
        titleTextView.setText(fileName);
        vToolBar = findViewById(R.id.rl_tool_bar);
        // The toolbar is hidden here and made visible again in setupVideoView.
        vToolBar.setVisibility(View.GONE);
        ivPlay = findViewById(R.id.iv_play);
        ivPlay.setVisibility(View.GONE);
        ivPlay.setOnClickListener(this);
        findViewById(R.id.rl_close).setOnClickListener(this);
        vVideoView = findViewById(R.id.video_view);
        findViewById(R.id.rl_main_view).setOnClickListener(this);
        setupVideoView();
    }

    /**
     * Rounds milliseconds to the nearest whole second and splits that into hours, minutes and
     * seconds, showing the hour field only when it is nonzero; for example 3725400 ms rounds to
     * 3725 s and gives "1:02:05", while 65400 ms gives 65 s and "01:05".
     */
    private String formatTime(int timeMs) {
        StringBuilder mFormatBuilder = new StringBuilder();
        Formatter mFormatter         = new Formatter(mFormatBuilder, Locale.getDefault());
        int totalSeconds = Math.round((float) timeMs / 1000f) * 1000 / 1000;
        int seconds      = totalSeconds % 60;
        int minutes      = (totalSeconds / 60) % 60;
        int hours        = totalSeconds / 3600;
        mFormatBuilder.setLength(0);
        if (hours > 0) {
            return mFormatter.format("%d:%02d:%02d", hours, minutes, seconds).toString();
        } else {
            return mFormatter.format("%02d:%02d", minutes, seconds).toString();
        }
    }

    private void setupVideoView() {
        try {
            vVideoView.setVisibility(View.VISIBLE);
            vToolBar.setVisibility(View.VISIBLE);
            // Message 0 is the one onHandleMessage turns into a play tap, so playback begins about
            // 100 ms after setup.
            msgHandler.sendEmptyMessageDelayed(0, 100);
        } catch (Exception e) {
            // If any setup step throws, the screen closes instead of showing a half-initialised
            // player.
            finish();
        }
    }

    /**
     * Path and listeners are installed only on the first call; later calls only resume playback.
     */
    private boolean isFirstPlay = true;
    private void playVideo(){
        // Returning while already playing keeps a second TimeThread from being started.
        if(playing){
            return;
        }
        if(isFirstPlay) {
            vVideoView.setVideoPath(filePath);
            vVideoView.setVisibility(View.VISIBLE);
            vVideoView.seekTo(0);
            vVideoView.requestFocus();
            vVideoView.start();
            vVideoView.setOnPreparedListener(mp -> {
                playing = true;
                int duration = vVideoView.getDuration();
                // The bar's max is the duration in milliseconds, so bar progress and player
                // position share one scale.
                sbProgress.setMax(duration);
                sbProgress.setProgress(0);
                tvTimes.setText(formatTime(duration));
                // The thread is started after playing is set true, since its do-while loop stops
                // after one pass if the flag is false.
                new TimeThread().start();
                mp.setOnInfoListener((mp1, what, extra) -> {
                    if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
                        vVideoView.setBackgroundColor(Color.TRANSPARENT);
                        ivPlay.setVisibility(View.GONE);
                    }
                    // Returning true marks every info event as handled, not just the
                    // rendering-start one.
                    return true;
                });
            });
            vVideoView.setOnCompletionListener(mp -> {
                ivPlay.setVisibility(View.VISIBLE);
                playing = false;
                // Pins the bar and label to the full duration, and clearing playing lets
                // TimeThread finish after its next tick.
                sbProgress.setProgress(sbProgress.getMax());
                tvCurrentTimes.setText(formatTime(sbProgress.getMax()));
            });
            isFirstPlay = false;
        }else{
            // Restart after completion: playing is set before the new TimeThread starts so its
            // loop keeps running.
            playing = true;
            vVideoView.start();
            ivPlay.setVisibility(View.GONE);
            new TimeThread().start();
        }
    }

    @Override
    protected void onHandleMessage(Message msg) {
        switch(msg.what) {
            case 0:
                // The only message code handled here; it acts exactly like tapping the play icon.
                onClick(ivPlay);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(vVideoView!=null){
            vVideoView.pause();
        }
        // Clearing the flag lets a running TimeThread leave its loop after its current one-second
        // sleep.
        playing = false;
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.rl_close) {
            this.finish();
        }else if(viewId==R.id.iv_play){
            playVideo();
        }else if(viewId == R.id.iv_pause){
            // This toggle changes playing only when restarting a finished video, so while paused
            // the TimeThread keeps looping but skips updates because isPlaying is false.
            if (vVideoView != null) {
                if(vVideoView.isPlaying()){
                    vVideoView.pause();
                    ivPause.setImageResource(R.drawable.ic_play);
                }else{
                    if(!playing){
                        // When playing is false, going through playVideo sets the flag and starts
                        // a new TimeThread, which a plain start would not.
                        playVideo();
                    }else{
                        vVideoView.start();
                    }
                    ivPause.setImageResource(R.drawable.ic_pause);
                }
            }
        }
    }

    /**
     * Sleeps one second, posts a UI update, then checks playing, so the loop ends one tick after
     * the flag is cleared; an interrupt during the sleep also ends it.
     */
    public class TimeThread extends Thread {
        @Override
        public void run() {
            do {
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    break;
                }
                runOnUiThread(
                        () -> {
                            // Updates only while the video is actually playing, so a paused video
                            // leaves the bar and label where the user put them.
                            if(vVideoView != null && vVideoView.isPlaying()) {
                                if (vVideoView == null || !playing) {
                                    return;
                                }
                                int position = vVideoView.getCurrentPosition();
                                sbProgress.setProgress(position);
                                tvCurrentTimes.setText(formatTime(position));
                            }
                        }
                );
            } while (playing);
        }
    }
}
