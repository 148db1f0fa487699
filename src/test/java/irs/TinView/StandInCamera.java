package irs.TinView;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.hardware.usb.IUsbSerialReader;
import android.hardware.usb.UsbConfiguration;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.os.Looper;

import com.ixbeza.cardinal.policy.PolicyPresenter;
import com.ixbeza.genie.intl.view.main.MainActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.function.BooleanSupplier;

/**
 * For the tests: plugs the stand-in USB camera in, showing frames of one value each, and starts
 * the main screen with the privacy policy agreed and the permissions granted.
 */
public class StandInCamera {

    public static void plugIn(File folder, int... frameValues) throws IOException {
        // no run reaches a host that the code names: the JVM's proxy is a closed loopback port
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", "9");
        File frames = new File(folder, "frames.raw");
        try (FileOutputStream out = new FileOutputStream(frames)) {
            for (int value : frameValues) {
                byte[] frame = new byte[256 * 192 * 2];
                for (int i = 0; i < frame.length; i += 2) {
                    frame[i] = (byte) value;
                    frame[i + 1] = (byte) (value >> 8);
                }
                out.write(frame);
            }
        }
        System.setProperty("iruvc.frame.file", frames.getPath());
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        app.getSharedPreferences("sp_config", 0).edit().putBoolean(PolicyPresenter.FIRST_OPEN_APP, false).commit();
        UsbDevice camera = new UsbDevice.Builder("/dev/bus/usb/001/002", 0x0bda, 0x5840, 0, 0, 0, "", "", "1.0",
                new UsbConfiguration[0], "", false, false, false, false, false).build(new IUsbSerialReader.Stub() {
                    @Override
                    public String getSerial(String packageName) {
                        return "";
                    }
                });
        shadowOf(app.getSystemService(UsbManager.class)).addOrUpdateUsbDevice(camera, true);
    }

    public static MainActivity startMain() throws InterruptedException {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> main.findViewById(R.id.rl_shutter_video).isShown());
        return main;
    }

    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
    }
}
