/*
 * Records a voice clip while a button is held, plays it back, and hands the recorded bytes to a
 * static listener. 200 ms after creation, message 0 shows the root view and asks for RECORD_AUDIO;
 * if granted, any file passed as EXTRA_FILENAME is loaded for playback. RecordVoiceUtil callbacks
 * post messages to msgHandler, so the level meter, elapsed time and finished file path are applied
 * on the thread that handler was created on. setPlayView prepares one reusable MediaPlayer, and a
 * background thread polls it every 500 ms to move the progress bar. OK passes voice_data to
 * listener.doConfirm and Cancel calls doCancel; both then stop playback and finish.
 */
package irs.TinView;

import android.Manifest;
import android.animation.ObjectAnimator;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.Dalravik.RecordVoiceUtil;
import com.ixbeza.base.BaseTranslucentActivity;
import com.ixbeza.cardinal.genie.GenieApplication;
import com.ixbeza.util.DateTimeUtil;
import com.ixbeza.util.ToastHandler;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;

import irs.Listener.ViewCallBackListener;

import java.io.File;
import java.util.List;

public class RecordVoiceActivity extends BaseTranslucentActivity {

	/**
	 * Static, and cleared in onDestroy. OK and Cancel call it only while it is non-null.
	 */
	public static ViewCallBackListener listener;

	public static final String EXTRA_FILENAME = "Extra.FileName";
	public static final String EXTRA_PORTRAIT_ENABLED = "Extra.Portrait.Enabled";
	/**
	 * Static, so it keeps its value across instances until setPlayView finds an existing file and
	 * overwrites it from recordVoiceUtil.
	 */
	public  static byte[] voice_data;
	private Button btn_record, btn_play;
	private View ll_play,ll_recording;
	private TextView tv_none, tv_time,tv_current_time,tv_recording_time;
	private ProgressBar pb_playProcess;
	private ImageView iv_recording_icon;

	/**
	 * Starts from the EXTRA_FILENAME extra and is replaced whenever setPlayView finds an existing
	 * file.
	 */
	public static String voiceFilePath;
	private Boolean isPlaying = false;		//用于停止播放线程

	private MediaPlayer mMediaPlayer;

	private boolean isPortraitEnabled;
	/**
	 * Stays false until the permission callback reports that all permissions were granted. The
	 * record button's touch handler checks it on press and on release.
	 */
	private boolean isRecordPowerValid = false;


	private View rl_view;

	private RecordVoiceUtil recordVoiceUtil = new RecordVoiceUtil();
	/**
	 * Runs on whatever thread RecordVoiceUtil uses. Each callback only packs its data into a
	 * Message for msgHandler, so views are updated from the handler's thread. onStop passes the
	 * saved path in msg.obj.
	 */
	private RecordVoiceUtil.OnAudioStatusUpdateListener onAudioStatusUpdateListener = new RecordVoiceUtil.OnAudioStatusUpdateListener() {
		@Override
		public void onUpdate(double db, long time) {
			//录音中....db为声音分贝，time为录音时长
			Message msg = msgHandler.obtainMessage(MESSAGE_REF_FREQUENCY);
			Bundle bundle = new Bundle();
			bundle.putDouble(KEY_DB, db);
			bundle.putLong(KEY_TIME, time);
			msg.setData(bundle);
			msgHandler.sendMessage(msg);
		}

		@Override
		public void onStop(String filePath) {
			//录音结束，filePath为保存路径
			Message msg = msgHandler.obtainMessage(MESSAGE_RET_RECORD_STOP);
			msg.obj = filePath;
			msgHandler.sendMessage(msg);
		}

		@Override
		public void onSendMessage(Message message) {

		}
	};

	private final static String KEY_DB = "db";
	private final static String KEY_TIME = "time";
	/**
	 * What 0 is taken by the delayed startup message, so these codes start at 1.
	 */
	private final static int MESSAGE_RET_RECORD_STOP = 1;
	private final static int MESSAGE_REF_FREQUENCY = 2;
	private final static int MESSAGE_REF_PLAY_PROGRESS = 3;
	private Handler msgHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 0:
				{
					rl_view.setVisibility(View.VISIBLE);

					// Only when allGranted is true is recording enabled and the incoming file
					// loaded. A partial grant shows a toast and keeps recording disabled.
					XXPermissions.with(RecordVoiceActivity.this)
							.permission(Manifest.permission.RECORD_AUDIO)
							.request(new OnPermissionCallback() {
								@Override
								public void onGranted(List<String> permissions, boolean allGranted) {
									if (allGranted) {
										isRecordPowerValid = true;
										setPlayView(voiceFilePath);
										return;
									}
									ToastHandler.toastMsg_LONG(RecordVoiceActivity.this, GenieApplication.GetResourceString(R.string.voice_permission_deny));
									isRecordPowerValid = false;
								}
							});
					break;
				}

				case MESSAGE_RET_RECORD_STOP:
				{
					String voiceAbsFilePath = msg.obj.toString();
					setPlayView(voiceAbsFilePath);
					break;
				}
				case MESSAGE_REF_FREQUENCY:
				{
					Bundle bundle = msg.getData();
					long time = bundle.getLong(KEY_TIME);
					double db = bundle.getDouble(KEY_DB);

					Drawable d = iv_recording_icon.getDrawable();
					// Maps decibels onto the drawable's 0 to 10000 level range. 0 dB gives 5000,
					// 50 dB gives 9000, and 62.5 dB reaches 10000.
					int level =  (int)(db * 8000 / 100 + 5000);
					d.setLevel(level);
					tv_recording_time.setText(DateTimeUtil.millisecond2second(time));
					break;
				}
				case MESSAGE_REF_PLAY_PROGRESS: {
					if (mMediaPlayer == null)
						break;

					// This is the current playback position, not the total length. It is turned
					// into whole seconds to match the bar maximum, so 2750 ms gives 2.
					int duration = mMediaPlayer.getCurrentPosition();
					int second = duration / 1000;
					pb_playProcess.setProgress(second);
					tv_current_time.setText(DateTimeUtil.millisecond2second(duration));

					break;
				}
			}
			super.handleMessage(msg);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_record_voice);

		btn_play = (Button) findViewById(R.id.btn_play);
		btn_play.setOnClickListener(this);
		iv_recording_icon = (ImageView) findViewById(R.id.iv_recording_icon);
		tv_recording_time = (TextView) findViewById(R.id.tv_recording_time);
		findViewById(R.id.btn_ok).setOnClickListener(this);
		findViewById(R.id.btn_cancel).setOnClickListener(this);

		tv_current_time = (TextView) findViewById(R.id.tv_current_time);

		ll_recording = findViewById(R.id.ll_recording);
		ll_recording.setVisibility(View.GONE);

		rl_view = findViewById(R.id.rl_view);
		rl_view.setVisibility(View.GONE);

		ll_play = findViewById(R.id.ll_play);
		tv_none = (TextView) findViewById(R.id.tv_none);
		btn_record = (Button) findViewById(R.id.btn_record);
		tv_time = (TextView) findViewById(R.id.tv_time);
		// Must come after btn_record is found, because the listener is attached to it.
		StartListener();

		tv_none.setVisibility(View.GONE);
		ll_play.setVisibility(View.VISIBLE);

		pb_playProcess = (ProgressBar) findViewById(R.id.pb_playProcess);
		Bundle extras = getIntent().getExtras();
        if (extras != null) {
            voiceFilePath = extras.getString(EXTRA_FILENAME);
            isPortraitEnabled = extras.getBoolean(EXTRA_PORTRAIT_ENABLED, false);
        } else {
            isPortraitEnabled = false;
        }

		// Permission is requested from this delayed message, not directly in onCreate.
		msgHandler.sendEmptyMessageDelayed(0, 200);

		// Locks the requested orientation to the one in effect at creation; onResume may then
		// force portrait.
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		} else {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
	}


	public void StartListener()
	{
		// Returning true consumes every touch event on the button. Recording starts on ACTION_DOWN
		// and stops on ACTION_UP.
		btn_record.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN: {
						// Without permission, a press only shows a toast, and the matching release
						// is ignored.
						if (!isRecordPowerValid) {
							ToastHandler.toastMsg_LONG(GenieApplication.getContext(), GenieApplication.GetResourceString(R.string.voice_permission_deny));
						} else {
							ll_recording.setVisibility(View.VISIBLE);
							btn_record.setText(GenieApplication.GetResourceString(R.string.voice_btn_release_to_save));
							recordVoiceUtil.record(0, onAudioStatusUpdateListener);
						}
						break;
					}
					case MotionEvent.ACTION_UP: {
						if (!isRecordPowerValid) {
							break;
						}

						ll_recording.setVisibility(View.GONE);
						btn_record.setText(GenieApplication.GetResourceString(R.string.voice_btn_hold_to_talk));
						recordVoiceUtil.stop();
						break;
					}
				}
				return true;
			}
		});
	}

	@Override
	public void onClick(View v) {
		int viewId = v.getId();
		if (viewId == R.id.btn_ok) {
			if (null != listener) {
				listener.doConfirm(voice_data);
			}
			stopPlay();
			finish();
		} else if (viewId == R.id.btn_cancel) {
			if (null != listener) {
				listener.doCancel();
			}
			stopPlay();
			finish();
		} else if (viewId == R.id.btn_play) {
			// Toggles play and pause. Nothing happens until setPlayView has prepared a player.
			if (mMediaPlayer != null) {
				if (mMediaPlayer.isPlaying()) {
					// pause() keeps the player prepared, so a later start() resumes from the same
					// position.
					mMediaPlayer.pause();
				} else {
					mMediaPlayer.start();

					// Each resume starts a new polling thread, because the previous one exits once
					// the player stops playing.
					refreshPlayProgress();
				}
				// The icon follows the player's state after the toggle.
				btn_play.setBackgroundResource((mMediaPlayer.isPlaying() ? R.drawable.ir_pause : R.drawable.ir_play));
			}
		}
	}

	/**
	 * Shows the total length and sets the bar maximum in whole seconds, so a 4500 ms clip gives a
	 * maximum of 4. It then starts a thread that posts MESSAGE_REF_PLAY_PROGRESS every 500 ms.
	 */
	private void refreshPlayProgress() {
		if (mMediaPlayer == null)
			return;

		int duration = mMediaPlayer.getDuration();
		tv_time.setText(DateTimeUtil.millisecond2second(duration));
		int second = duration / 1000;
		pb_playProcess.setMax(second);

		new Thread() {
			public void run() {
				try {
					isPlaying = true;
					// The loop ends when onCompletion clears isPlaying or the player stops
					// playing. Any exception thrown inside it ends the thread after printing the
					// stack trace.
					while (isPlaying && mMediaPlayer.isPlaying()) {
						msgHandler.sendEmptyMessage(MESSAGE_REF_PLAY_PROGRESS);

						try {
							Thread.sleep(500);
						} catch (InterruptedException e) {
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}.start();
	}

	@Override
    protected void onResume() {
        super.onResume();
        // When EXTRA_PORTRAIT_ENABLED was true, portrait is requested again on every resume.
        if (isPortraitEnabled && (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)){
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
    }

    private void stopPlay() {
		// Only a player that is currently playing is stopped and released; a paused player is left
		// untouched.
		if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
			mMediaPlayer.stop();
			mMediaPlayer.release();
			mMediaPlayer = null;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clears the static listener so it does not outlive this screen.
		listener = null;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Stops playback before the default back handling closes the activity.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			stopPlay();
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Resets the progress display. A null path or missing file shows tv_none instead of the player
	 * controls. Otherwise it stores the path and voice data and prepares the MediaPlayer for the
	 * file.
	 */
	private void setPlayView(String absFilePath) {
		//清零
		pb_playProcess.setProgress(0);
		tv_current_time.setText(DateTimeUtil.millisecond2second(0));


		if (absFilePath == null) {
			ll_play.setVisibility(View.GONE);
			tv_none.setVisibility(View.VISIBLE);
			return;
		}

		File file = new File(absFilePath);
		if (file.exists()) {
			voiceFilePath = absFilePath;
			voice_data = recordVoiceUtil.getVoiceData();
			ll_play.setVisibility(View.VISIBLE);
			tv_none.setVisibility(View.GONE);
			// stop followed by reset returns an existing player to the idle state so setDataSource
			// can be called again. The listeners are attached only once, when the player is first
			// created.
			if (mMediaPlayer != null) {
				mMediaPlayer.stop();
				mMediaPlayer.reset();
			} else {
				mMediaPlayer = new MediaPlayer();
				mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
					@Override
					public void onPrepared(MediaPlayer mp) {
						refreshPlayProgress();
					}
				});
				mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
					@Override
					public void onCompletion(MediaPlayer mp) {
						// Stops the polling loop, fills the bar, restores the play icon and shows
						// the full duration as the current time.
						isPlaying = false;
						pb_playProcess.setProgress(pb_playProcess.getMax());
						btn_play.setBackgroundResource(R.drawable.ir_play);
						tv_current_time.setText(DateTimeUtil.millisecond2second(mMediaPlayer.getDuration()));
					}
				});
			}

			try {
				mMediaPlayer.setDataSource(absFilePath);
				// prepare() is synchronous, and it fires onPrepared, which sets the duration and
				// bar max. On failure the player is released and the "none" view is shown.
				mMediaPlayer.prepare();
			} catch (Exception e) {
				Log.e("play", "prepare failed", e);
				mMediaPlayer.release();
				mMediaPlayer = null;
				ll_play.setVisibility(View.GONE);
				tv_none.setVisibility(View.VISIBLE);
			}
		} else {
			Log.d("play", "找不到录音文件！！！");
			ll_play.setVisibility(View.GONE);
			tv_none.setVisibility(View.VISIBLE);
		}
	}

    @Override
    protected void onOrientationChangedFromTo(int nOldOrientation, int nCurrentOrientation) {
        // The rotation is applied only when portrait mode was requested through the extra.
        if (isPortraitEnabled) {
			ObjectAnimator rlAnimator = ObjectAnimator
					.ofFloat(rl_view, "rotation", nOldOrientation, nCurrentOrientation);
			rlAnimator.setDuration(1).start();
		}
    }
}
