/*
 * Shows the properties of the file held in the static fileAdapter: modification time, name, size,
 * resolution, path and type, plus the span from first to last frame for IRS files. It also lets
 * the user edit the file's annotation, its tag and its attached voice clip. Callers set
 * fileAdapter and isVideo before starting the activity, and onCreate binds the views and fills
 * them from the adapter. Editing is handed to InputTextRemarksActivity and RecordVoiceActivity
 * through static listener fields, whose callbacks write back into fileAdapter and refresh the
 * views. Attached audio bytes are written to a WAV file and played with a MediaPlayer, while a
 * background thread posts message 3 every 500 ms so onHandleMessage can advance the progress bar.
 */
package irs.TinView;

import IR.GaltaTec.ObraLinAdapter;

import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.Dalravik.AudioFileFunc;
import com.Dalravik.AudioRecordFunc;
import com.ixbeza.base.BaseTranslucentActivity;
import com.ixbeza.cardinal.genie.GenieApplication;
import com.ixbeza.ir.vision.IRFrame;
import com.ixbeza.util.DateTimeUtil;
import com.ixbeza.util.DecimalFormatUtil;
import com.ixbeza.util.StringFormat;

import irs.Listener.ViewCallBackListener;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

public class PicturePropertyActivity extends BaseTranslucentActivity {
    /**
     * Static so the launching screen can hand the file over before startActivity. Every display
     * method checks it and does nothing when it is null.
     */
    public static ObraLinAdapter fileAdapter;
    /**
     * Read only in onCreate, where true hides the rl_edit row. Being static, it keeps its value
     * across launches until a caller resets it.
     */
    public static boolean isVideo=false;
    private View ll_edit,rl_title,ll_video_time;
    private LinearLayout ll_input_tag,ll_input_text_marker;
    private TextView tv_datetime,tv_location,tv_video_time;
    private TextView tv_text_marker,tv_tag,tv_current_time,tv_record_notify,tv_time;
    private EditText et_text_marker,et_tag;
    private View rl_voice_play;
    private MediaPlayer mMediaPlayer;
    private Button btn_play,btn_record_wav,btn_stop;
    /**
     * True while the progress thread is looping. The play button's stop branch and the completion
     * listener clear it, and the thread then exits at its next check.
     */
    private boolean isplaying;
    private ProgressBar pb_play_process;
    /**
     * Binds the voice playback controls and starts them hidden. setAudioView reveals rl_voice_play
     * only when the file carries audio, and the record button and its notice stay hidden in this
     * screen.
     */
    private void findViewByIds(){
        btn_record_wav=(Button) findViewById(R.id.btn_record);
        btn_stop=(Button)findViewById(R.id.btn_stop);
        btn_play=(Button)findViewById(R.id.btn_play);
        tv_record_notify=(TextView)findViewById(R.id.tv_record_notify);
        btn_play.setOnClickListener(this);
        btn_record_wav.setOnClickListener(this);
        btn_stop.setOnClickListener(this);
        btn_record_wav.setVisibility(View.GONE);
        tv_record_notify.setVisibility(View.GONE);
        pb_play_process=(ProgressBar)findViewById(R.id.pb_play_process);
        tv_current_time=(TextView)findViewById(R.id.tv_current_time);
        tv_time=(TextView)findViewById(R.id.tv_time);
        rl_voice_play=findViewById(R.id.rl_voice_play);
        ((View)rl_voice_play).setVisibility(View.GONE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        isHideNavigationBar=false;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_picture_property);
        findViewById(R.id.iv_back).setOnClickListener(this);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        ll_video_time =  findViewById(R.id.ll_video_time);
        tv_video_time = (TextView)findViewById(R.id.tv_video_time);
        ll_edit = findViewById(R.id.ll_edit);
        rl_title =  findViewById(R.id.rl_title);
        ll_edit.setVisibility(View.GONE);
        rl_title.setVisibility(View.VISIBLE);
        // Video files get no edit row, but the click listener is still attached to it below.
        if(isVideo){
            findViewById(R.id.rl_edit).setVisibility(View.GONE);
        }
        findViewById(R.id.rl_edit).setOnClickListener(this);
        findViewById(R.id.iv_edit).setOnClickListener(this);
        findViewById(R.id.btn_ok).setOnClickListener(this);
        findViewById(R.id.btn_cancel).setOnClickListener(this);
        tv_datetime =  (TextView)findViewById(R.id.tv_datetime);
        tv_location = (TextView)findViewById(R.id.tv_location);
        tv_text_marker=(TextView)findViewById(R.id.tv_text_marker);
        ll_input_text_marker=(LinearLayout)findViewById(R.id.ll_input_text_marker);
        et_text_marker=(EditText)findViewById(R.id.et_text_marker);
        tv_tag=(TextView)findViewById(R.id.tv_tag);
        ll_input_tag=(LinearLayout)findViewById(R.id.ll_input_tag);
        et_tag=(EditText)findViewById(R.id.et_tag);
        findViewById(R.id.iv_scan).setOnClickListener(this);
        ll_input_text_marker.setVisibility(View.GONE);
        ll_input_tag.setVisibility(View.GONE);

        GenieApplication.PushActivity(this);
        findViewByIds();
        // Order matters here. findViewByIds must run first so that setAudioView finds tv_time and
        // the play controls already bound. All three calls return without change when fileAdapter
        // is null.
        showBaseProperty();
        showProperty();
        setAudioView();
        findViewById(R.id.rl_text).setOnClickListener(this);
        findViewById(R.id.rl_voice).setOnClickListener(this);
        findViewById(R.id.rl_tag).setOnClickListener(this);
    }

    /**
     * Writes the adapter's audio bytes out through AudioRecordFunc, then opens the WAV path with
     * MediaPlayer.create only to read its length for tv_time. For example, a duration of 125400 ms
     * gives 125 s, which is 2 minutes and 5 seconds, shown as "02:05". With no audio, the play
     * button is hidden and tv_voice is shown instead. The recorder callbacks call this method
     * again, which replaces mMediaPlayer.
     */
    private void setAudioView(){
        if(fileAdapter!=null){
            byte[] buff=fileAdapter.getAudio();
            if(buff!=null){
                btn_play.setVisibility(View.VISIBLE);
                AudioRecordFunc.getInstance().writeBufferToFile(buff);
                // Both this player and playAudio read the path from
                // AudioFileFunc.getWavFilePath(), so the bytes written just above are what gets
                // played.
                mMediaPlayer=MediaPlayer.create(PicturePropertyActivity.this, Uri.parse(AudioFileFunc.getWavFilePath()));
                int duration=mMediaPlayer.getDuration()/1000;
                int minutes=duration/60;
                int seconds=duration % 60;
                String temp=StringFormat.format("%02d",minutes)+":"+StringFormat.format("%02d",seconds);
                tv_time.setText(temp);
                tv_current_time.setText("00:00");
                rl_voice_play.setVisibility(View.VISIBLE);
                btn_play.setEnabled(true);
                pb_play_process.setEnabled(true);
                pb_play_process.setProgress(0);
                btn_play.setVisibility(View.VISIBLE);
                findViewById(R.id.tv_voice).setVisibility(View.GONE);
                findViewById(R.id.tv_voice).setVisibility(View.GONE);
            }
            else{
                btn_play.setVisibility(View.GONE);
                findViewById(R.id.tv_voice).setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Copies the tag and the annotation into both the display text and the edit box. A null or
     * empty value leaves whatever text those views already hold.
     */
    private void showProperty(){
        if(fileAdapter==null){
            return;
        }
        String tmpString = fileAdapter.getQRCode();
        if(tmpString != null && !tmpString.isEmpty()){
            et_tag.setText(fileAdapter.getQRCode());
            tv_tag.setText(fileAdapter.getQRCode());
        }
        tmpString = fileAdapter.getAnnotation();
        if(tmpString != null && !tmpString.isEmpty()) {
            et_text_marker.setText(fileAdapter.getAnnotation());
            tv_text_marker.setText(fileAdapter.getAnnotation());
        }
    }

    /**
     * Every field here comes from filesystem metadata for the path returned by getName. When no
     * file exists at that path, none of the fields are filled.
     */
    private void showBaseProperty(){
        if(fileAdapter!= null)
        {
            File file = new File(fileAdapter.getName());
            if(file.exists()) {
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                tv_datetime.setText(simpleDateFormat.format(new Date(file.lastModified())));
                ((TextView)findViewById(R.id.tv_file_name)).setText(file.getName());
                // Size is first truncated to whole KB, then shown in MB once it reaches 1024 KB.
                // For example, 3,500,000 bytes gives 3417 KB, and 3417/1024 is about 3.34, shown
                // as "3.34 MB". By contrast, 500,000 bytes shows as "488 KB".
                long len = file.length()/1024;
                if(((float)len)/1024>=1f){
                    String leng = DecimalFormatUtil.format("0.00",((float)len)/1024);
                    ((TextView)findViewById(R.id.tv_size)).setText(leng+" MB");
                }else {
                    ((TextView)findViewById(R.id.tv_size)).setText(len+" KB");
                }
                ((TextView)findViewById(R.id.tv_resolution)).setText(fileAdapter.getWidth()+"x" + fileAdapter.getHeight());
                ((TextView)findViewById(R.id.tv_path)).setText(fileAdapter.getName());
                TextView tv_type = ((TextView)findViewById(R.id.tv_type));
                // Only these two file types are handled. Any other type leaves tv_type and
                // ll_video_time as the layout set them.
                switch (fileAdapter.getFileType())
                {
                    case IR_IRS:
                        tv_type.setText("IRS");
                        ll_video_time.setVisibility(View.VISIBLE);
                        // Needs at least one frame, because the last index is getFrameCount() - 1.
                        // The shown length is the gap between the dates of the first and last
                        // frames.
                        IRFrame startFrame =  fileAdapter.getFrame(0);
                        IRFrame endFrame = fileAdapter.getFrame(fileAdapter.getFrameCount() - 1);
                        tv_video_time.setText(calculateTime(startFrame.date,endFrame.date));
                        break;
                    case IR_JPG:
                        tv_type.setText("JPEG");
                        ll_video_time.setVisibility(View.GONE);
                        break;
                }

            }
        }
    }
    /**
     * Splits the whole seconds between two dates into zero-padded hours, minutes and seconds. For
     * example, 3725 s gives h=1 with 125 s left, then m=2 and s=5, producing "01:02:05".
     */
    private String calculateTime(Date startTime,Date endTime){
        long t1= startTime.getTime();
        long t2 = endTime.getTime();
        long t =(t2-t1)/1000;
        int h = (int)(t/3600);
        t = t-h*3600;
        int m = (int)(t/60);
        int s = (int)(t-m*60);
        String strTime = StringFormat.format("%02d", h)+":"+ StringFormat.format("%02d", m)+":"+StringFormat.format("%02d", s);
        return strTime;
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes this activity from the application's list before releasing the player.
        // AudioFileFunc.clear runs even when no player was ever created.
        GenieApplication.PopupActivity(this);
        try {
            if(mMediaPlayer!=null){
                mMediaPlayer.stop();
                mMediaPlayer.reset();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        AudioFileFunc.clear();
    }

    /**
     * Opens the text editor seeded with the current annotation and a hint string, with an empty
     * title. The listener is stored in a static field of the editor before startActivity so the
     * editor can call it on confirm. The callback then writes the text into fileAdapter and
     * redraws through showProperty.
     */
    private void doUpdateAnnotation(){
        Intent intent = new Intent(PicturePropertyActivity.this,InputTextRemarksActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("Extra.Text",fileAdapter.getAnnotation());
        bundle.putString("Extra.Hide",GenieApplication.GetResourceString(R.string.obralin_info_text_marker));
        bundle.putString("Extra.Title","");
        intent.putExtras(bundle);
        InputTextRemarksActivity.listener = new InputTextRemarksListener() {
            @Override
            public void doConfirm(String text) {
                fileAdapter.setAnnotation(text);
                showProperty();
            }
        };
        startActivity(intent);
    }

    /**
     * Refuses to open the recorder while a clip is playing. The recorder is given the same WAV
     * path this screen plays from.
     */
    private void doUpdateAudio(){
        if(isAudioPlaying()){
            return;
        }
        Intent intent = new Intent(PicturePropertyActivity.this,RecordVoiceActivity.class);
        RecordVoiceActivity.voiceFilePath  = AudioFileFunc.getWavFilePath();
        RecordVoiceActivity.listener = new ViewCallBackListener() {
            @Override
            public void doConfirm(Object data) {
                if(data!=null) {
                    // Expects a byte[]; any other non-null object throws ClassCastException here.
                    byte[] tmpdata = (byte[])data;
                    fileAdapter.setAudio(tmpdata);
                    // The view is rebuilt only when the adapter reports stored audio after
                    // setAudio. Otherwise the play button is hidden.
                    if(fileAdapter.getAudio()!=null){
                        btn_play.setVisibility(View.VISIBLE);
                        setAudioView();
                    }else{
                        btn_play.setVisibility(View.GONE);
                    }
                }
                // voice_data is cleared on both confirm and cancel, so the recorder's buffer does
                // not carry over to the next recording.
                RecordVoiceActivity.voice_data = null;
            }

            @Override
            public void doCancel() {
                RecordVoiceActivity.voice_data = null;
                // Cancel still rebuilds the audio view from what fileAdapter holds, which rewrites
                // the shared WAV file from those bytes.
                setAudioView();
            }
        };
        startActivity(intent);
    }

    /**
     * Same flow as doUpdateAnnotation, but edits the tag: it sets a title and no hint, and enables
     * scanning in the editor.
     */
    private void doUpdateTag(){
        Intent intent = new Intent(PicturePropertyActivity.this,InputTextRemarksActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("Extra.Text",fileAdapter.getQRCode());
        bundle.putString("Extra.Hide","");
        bundle.putString("Extra.Title",GenieApplication.GetResourceString(R.string.obralin_info_tag));
        bundle.putBoolean("Extra.Scan.Enabled", true);
        intent.putExtras(bundle);
        InputTextRemarksActivity.listener = new InputTextRemarksListener() {
            @Override
            public void doConfirm(String text) {
                fileAdapter.setQRCode(text);
                showProperty();
            }
        };
        startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        // rl_edit, iv_edit, btn_ok, btn_cancel, iv_scan, btn_stop and btn_record also route here
        // but match no case, so tapping them does nothing.
        switch (v.getId()){
            case R.id.rl_text:
                doUpdateAnnotation();
                break;
            case R.id.rl_voice:
                doUpdateAudio();
                break;
            case R.id.rl_tag:
                doUpdateTag();
                break;
            case R.id.iv_back:
                finish();
                break;

            // Toggles playback. Stopping clears isplaying so the progress thread ends, while
            // starting builds a fresh player in playAudio.
            case R.id.btn_play:
                if(mMediaPlayer.isPlaying()){
                    mMediaPlayer.stop();
                    isplaying=false;
                }
                else{
                    playAudio();
                }
                btn_play.setBackgroundResource(mMediaPlayer.isPlaying() ? R.drawable.ir_pause : R.drawable.ir_play);
                break;
        }
    }


    /**
     * Starts a progress thread only when none is running, using isplaying as the guard. The bar's
     * maximum is set to whole seconds so it matches the positions onHandleMessage sets.
     */
    private void refreshPlayProgress(){
        if(!this.isplaying){
            if(mMediaPlayer!=null){
                int duration=mMediaPlayer.getDuration();
                int second=duration/1000;

                tv_time.setText(DateTimeUtil.millisecond2second(duration));
                //	ProgressBar counts in seconds
                pb_play_process.setMax(second);

                new Thread(){
                    public void run() {
                        isplaying=true;
                        // Ends as soon as either the flag is cleared or the player stops,
                        // whichever comes first.
                        while(isplaying && mMediaPlayer.isPlaying()){
                            //	ask the UI thread to update the progress
                            PicturePropertyActivity.this.msgHandler.sendEmptyMessage(3);
                            try {
                                Thread.sleep(500);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                    };
                }.start();
            }
        }
    }

    /**
     * Needs the WAV file to exist; otherwise it logs and returns, leaving the current player
     * untouched. When the file exists, the old player is stopped and reset before a new one is
     * built.
     */
    private void playAudio(){
        String WavFilePath = AudioFileFunc.getWavFilePath();
        File file = new File(WavFilePath);
        if(file.exists()){
            if(mMediaPlayer!=null){
                mMediaPlayer.stop();
                mMediaPlayer.reset();
            }
        }else{
            Log.d("playAudio","找不到录音文件！！！");
            return;
        }
        mMediaPlayer=new MediaPlayer();

        // Playback and the progress thread start only once the player is prepared, not right after
        // prepare returns.
        mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener(){
            @Override
            public void onPrepared(MediaPlayer mediaPlayer) {
                btn_play.setBackgroundResource(R.drawable.ir_pause);
                rl_voice_play.setVisibility(View.VISIBLE);
                mMediaPlayer.start();
                refreshPlayProgress();
            }
        });
        // Clears isplaying so the progress thread stops, and restores the play icon.
        mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                isplaying=false;
                btn_play.setBackgroundResource(R.drawable.ir_play);
                pb_play_process.setProgress(mMediaPlayer.getDuration());
                tv_current_time.setText(DateTimeUtil.millisecond2second(mMediaPlayer.getDuration()));
            }
        });
        // Any failure in setDataSource or prepare is swallowed. The new player then stays
        // unprepared, so onPrepared never fires and playback does not start.
        try {
            mMediaPlayer.setDataSource(WavFilePath);
            mMediaPlayer.prepare();
        } catch (Exception e) {
            //	Do nothing
        }
    }

    /**
     * Returns false when no player exists, so doUpdateAudio can open the recorder before any audio
     * was loaded.
     */
    private boolean isAudioPlaying() {
        if(mMediaPlayer!=null){
            return mMediaPlayer.isPlaying();
        }
        return false;
    }

    @Override
    protected void onHandleMessage(Message msg) {
        if(msg.what==3){	//	progress update from the playback thread
            if(mMediaPlayer!=null){
                // Converts the position to whole seconds to match the bar's maximum. For example,
                // 4700 ms sets the bar to 4, while the label shows the full millisecond value
                // formatted.
                int current_time=mMediaPlayer.getCurrentPosition();
                int current_second=current_time / 1000;
                pb_play_process.setProgress(current_second);
                tv_current_time.setText(DateTimeUtil.millisecond2second(current_time));
            }
        }
    }
}
