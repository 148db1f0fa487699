package irs.TinView;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.os.Looper;

import com.ixbeza.cardinal.policy.PolicyPresenter;
import com.ixbeza.genie.intl.view.main.MainActivity;
import com.ixbeza.media.video.MP4RecordService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.function.BooleanSupplier;

/**
 * For the tests: plugs the stand-in USB camera in (through the shared StandInCamera helper), showing
 * frames of one value each, and starts the main screen with the privacy policy agreed.
 */
public class StandInCamera {

    public static void plugIn(File folder, int... frameValues) throws IOException {
        com.ixbeza.ir.camera.usb.StandInCamera.prepare();
        File frames = new File(folder, "frames.raw");
        try (FileOutputStream out = new FileOutputStream(frames)) {
            for (int value : frameValues) {
                // Each frame is 256 x 192 pixels of 2 bytes each, written little-endian, so 0x1234
                // is written as 0x34, 0x12, and bits above 16 are dropped.
                byte[] frame = new byte[256 * 192 * 2];
                for (int i = 0; i < frame.length; i += 2) {
                    frame[i] = (byte) value;
                    frame[i + 1] = (byte) (value >> 8);
                }
                out.write(frame);
            }
        }
        System.setProperty("iruvc.frame.file", frames.getPath());
        // commit writes synchronously, so the flag is stored before the camera is plugged in.
        RuntimeEnvironment.getApplication().getSharedPreferences("sp_config", 0).edit()
                .putBoolean(PolicyPresenter.FIRST_OPEN_APP, false).commit();
        new com.ixbeza.ir.camera.usb.StandInCamera().plugIn();
    }

    public static MainActivity startMain() throws InterruptedException {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> main.findViewById(R.id.rl_shutter_video).isShown());
        return main;
    }

    /**
     * Switches the main screen to video mode, which binds the MP4 recording service as on a device.
     */
    public static void switchToVideo(MainActivity main) {
        Application app = RuntimeEnvironment.getApplication();
        // Robolectric's bindService starts no service, so this maps MP4RecordService's component
        // to the binder of one built and created here.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, MP4RecordService.class),
                Robolectric.buildService(MP4RecordService.class).create().get().onBind(null));
        main.findViewById(R.id.rl_switch).performClick();
    }

    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        // A condition that is true at the first check returns without idling. Otherwise each round
        // runs the main looper's due tasks and sleeps 50 ms, and the test fails after 20 seconds.
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
    }
}
