/*
 * Records IRS video from the app's main screen with a camera that sends fixed frames, and checks
 * that the record settings screen turns a chosen frame rate into a recording interval. The first
 * test follows the whole path: main screen, record screen, stop, playback, a remark, save. It then
 * reopens the file that the screen returned and compares every frame with the camera's values.
 * Both tests read the shared RecordHandler singleton for the frame count, record time, type and
 * interval.
 */
package irs.TinView;

import static irs.TinView.StandInCamera.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.TextView;

import com.ixbeza.genie.intl.view.main.MainActivity;
import com.ixbeza.widget.wheel.WheelView;

import java.time.Duration;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import IR.GaltaTec.ObraLinAdapter;
import IR.ObraLin.FrameData;
import irs.Business.RecordHandler;

@RunWith(RobolectricTestRunner.class)
public class RecordTest {
    // the stand-in camera's frames: each one even, at 20, 30 and 40 °C (kelvin x 64)
    private static final int[] FRAME_VALUES = {18761, 19401, 20041};

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void thermalVideoPlaysAndHoldsTheCameraFramesAndItsRemark() throws Exception {
        StandInCamera.plugIn(folder.getRoot(), FRAME_VALUES);
        MainActivity main = StandInCamera.startMain();
        // with the shipped oem.json the record button in video mode records IRS video
        StandInCamera.switchToVideo(main);
        main.findViewById(R.id.rl_video).performClick();
        // The click only starts an intent; the record screen is then built from that intent.
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(RecordActivity.class.getName(), intent.getComponent().getClassName());
        RecordActivity record = Robolectric.buildActivity(RecordActivity.class, intent).setup().get();
        // frames come 5 a second, so the seventh is past the recording's first second
        waitFor(() -> RecordHandler.getInstance().getFrameCount() >= 7);
        record.findViewById(R.id.rl_stop_record).performClick();
        waitFor(() -> record.findViewById(R.id.rl_play).isShown());
        record.findViewById(R.id.rl_play).performClick();
        TextView time = record.findViewById(R.id.tv_play_current_time);
        // Playback must reach one second on its clock, and the total shown in tv_play_time must
        // equal the time RecordHandler measured.
        waitFor(() -> time.getText().toString().equals("00:00:01"));
        assertEquals(RecordHandler.getInstance().getRecordTime(),
                ((TextView) record.findViewById(R.id.tv_play_time)).getText().toString());
        // The remark screen is built from the intent that rl_text started, and its OK button sends
        // the typed text back.
        record.findViewById(R.id.rl_text).performClick();
        InputTextRemarksActivity remark = Robolectric.buildActivity(InputTextRemarksActivity.class,
                shadowOf(record).getNextStartedActivity()).setup().get();
        ((EditText) remark.findViewById(R.id.et_input_text)).setText("Pump 3, bearing");
        remark.findViewById(R.id.btn_ok).performClick();
        record.findViewById(R.id.rl_save).performClick();
        waitFor(record::isFinishing);
        // The count is read after saving has finished the screen, so it matches the frames the
        // file holds.
        int count = RecordHandler.getInstance().getFrameCount();

        ObraLinAdapter opened = new ObraLinAdapter();
        // The saved file's path comes back in the result intent under PATH.
        assertTrue(opened.open(shadowOf(record).getResultIntent().getStringExtra("PATH")));
        assertEquals("Pump 3, bearing", opened.getAnnotation());
        assertEquals(count, opened.getFrameCount());
        for (int i = 0; i < count; i++) {
            FrameData frame = opened.getFrame(i).getFrameData();
            assertEquals(192, frame.adValues.length);
            // Frames are taken at the recording interval rather than one per camera frame, so any
            // frame may hold any of the three values, but within a frame every pixel must equal
            // the first one.
            int value = frame.adValues[0][0];
            assertTrue("frame " + i + " holds " + value, value == FRAME_VALUES[0] || value == FRAME_VALUES[1] || value == FRAME_VALUES[2]);
            for (int[] column : frame.adValues) {
                for (int v : column) {
                    assertEquals(value, v);
                }
            }
        }
    }

    @Test
    public void recordSettingsChangeTheSpoolingInterval() {
        // Type 0 with a 200 ms interval, which the wheel shows as 5 frames a second (1000 / 200).
        RecordHandler.getInstance().set(0, 200);
        RecordSetActivity set = Robolectric.buildActivity(RecordSetActivity.class).setup().get();
        // 200 ms of simulated time pass before the wheel's height is read below.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        WheelView wheel = set.findViewById(R.id.wheel_frame_frequency);
        assertEquals("5", wheel.getCurrentItemValue());
        // a finger drags the wheel (five items high) down by a little more than one item: 4 frames a second
        float drag = wheel.getHeight() / 5f * 1.2f;
        long t = SystemClock.uptimeMillis();
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 100, 0));
        for (int i = 1; i <= 10; i++) {
            // Ten moves, 50 ms apart, carry the finger down by drag in even tenths; a 500-pixel
            // wheel, for example, gives drag 120 and steps of 12.
            wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 50 * i, MotionEvent.ACTION_MOVE, 10, 100 + drag * i / 10, 0));
        }
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 2000, MotionEvent.ACTION_UP, 10, 100 + drag, 0));
        set.findViewById(R.id.btn_ok).performClick();

        assertEquals(0, RecordHandler.getInstance().getType());
        // Four frames a second is 1000 / 4 = 250 ms, and the type stays 0.
        assertEquals(250, RecordHandler.getInstance().getTime());
    }
}
