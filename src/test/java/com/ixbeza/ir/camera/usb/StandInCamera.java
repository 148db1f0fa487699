/*
 * Prepares a Robolectric application for the thermal camera tests and simulates plugging that
 * camera into the shadow UsbManager. prepare writes a 256 by 192 frame file from a temperature
 * function, names it in a system property and stores IR parameters for the module. connect then
 * plugs a device in, starts USBCameraWatcher and waits until this listener's onConnected sets
 * connected. unplug removes the device and waits for onDisconnect. waitFor drives the main looper
 * while other threads do their work, and the tests share it.
 */
package com.ixbeza.ir.camera.usb;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.hardware.usb.IUsbSerialReader;
import android.hardware.usb.UsbConfiguration;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.os.Environment;
import android.os.Looper;

import com.ixbeza.cardinal.genie.GenieApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.function.BooleanSupplier;
import java.util.function.ToDoubleBiFunction;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * Test helper: plugs the stand-in thermal camera (stubs/java/com/infisense/iruvc) into Robolectric's
 * UsbManager with a frame file of a room holding one hot spot, and follows the app's connection state.
 */
public class StandInCamera implements OnCameraConnectStateChangedListener {
    // A room at 20 °C with a 41 °C spot at sensor column 100, row 50; the camera shows the frame
    // turned a quarter, so the spot is seen at (191 - 50, 100).
    public static final float ROOM = 293.15f, SPOT = 314.15f;
    public static final int SPOT_X = 141, SPOT_Y = 100;

    /**
     * Written by the connect callbacks and read by the waitFor loops on the test thread; volatile
     * so that a write from whichever thread runs a callback is seen by that loop.
     */
    public volatile boolean connected;
    private UsbDevice device;

    public void onConnecting() {
    }

    public void onConnected() {
        connected = true;
    }

    public void onDisconnect() {
        connected = false;
    }

    public static Application prepare() throws IOException {
        // The default scene is ROOM everywhere except sensor pixel (100, 50), which is SPOT; the
        // lambda is called as (column, row).
        return prepare((column, row) -> column == 100 && row == 50 ? SPOT : ROOM);
    }

    // as prepare(), with a frame whose sensor pixel (column, row) is as warm as scene gives, in K
    public static Application prepare(ToDoubleBiFunction<Integer, Integer> scene) throws IOException {
        Application app = RuntimeEnvironment.getApplication();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        File frames = new File(app.getCacheDir(), "frames.raw");
        // One little-endian 16-bit value per pixel in row-major order, 256 columns by 192 rows, so
        // the file is 98304 bytes; pixel (100, 50) has index 50 * 256 + 100 = 12900, at bytes
        // 25800 and 25801.
        byte[] raw = new byte[256 * 192 * 2];
        for (int i = 0; i < 256 * 192; i++) {
            // Kelvin is stored in 1/64 K steps: ROOM gives 293.15 * 64 = 18761.6, rounded to 18762
            // and written as bytes 74 then 73; SPOT gives 20106, written as bytes 138 then 78.
            // Only the low 16 bits are written, so values of 1024 K or more wrap.
            int value = (int) Math.round(scene.applyAsDouble(i % 256, i / 256) * 64);
            raw[2 * i] = (byte) value;
            raw[2 * i + 1] = (byte) (value >> 8);
        }
        try (FileOutputStream out = new FileOutputStream(frames)) {
            out.write(raw);
        }
        // The frame file's path is published through this system property for the camera to read,
        // so it must be set before the camera connects.
        System.setProperty("iruvc.frame.file", frames.getPath());
        // IR parameters saved for the stand-in module's serial number: a blackbody at the lens, so
        // the frame file's temperatures are the objects' ones
        app.getSharedPreferences("SIM2561920000001-IRParam", 0).edit().putFloat("Emissivity", 1f).putFloat("Distance", 0f).commit();
        return app;
    }

    // plugs the camera in and lets the app's USB watcher connect it under a bare activity
    public void connect() throws IOException {
        // connect always uses the default scene, because this call rewrites the frame file and the
        // parameters.
        prepare();
        GenieApplication.PushActivity(Robolectric.setupActivity(Activity.class));
        // The listener is registered before the device appears and before Start, so it is in place
        // for the first connection event.
        USBCameraWatcher.GetInstance().register(this);
        plugIn();
        USBCameraWatcher.GetInstance().Start();
        // Fails the test with "timed out" if onConnected has not been called within 30 s.
        waitFor(() -> connected);
    }

    public void plugIn() {
        device = new UsbDevice.Builder("/dev/bus/usb/001/002", 0x1234, 0x5840, 0, 0, 0, "maker", "thermal camera",
                "1.0", new UsbConfiguration[0], "SN0001", false, false, false, false, false).build(new IUsbSerialReader.Stub() {
                    public String getSerial(String packageName) {
                        return "SN0001";
                    }
                });
        // The second argument marks the device as already permitted in the shadow UsbManager.
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(UsbManager.class)).addOrUpdateUsbDevice(device, true);
    }

    public void unplug() {
        // Returns at once when nothing is plugged in, for example when connect failed before
        // plugIn, so an @After method can always call it.
        if (device == null) return;
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(UsbManager.class)).removeUsbDevice(device);
        // Cleared before waiting, so a second unplug does nothing even if this wait times out.
        device = null;
        // If the camera never connected, connected is already false and this wait returns at once.
        waitFor(() -> !connected);
    }

    // Runs the main looper until done holds, for 30 s at most.
    public static void waitFor(BooleanSupplier done) {
        // The limit is wall-clock time. Each round advances the main looper's clock by 20 ms,
        // running what is due, and then sleeps 20 ms so background threads can progress, which
        // allows about 1500 rounds at most.
        long end = System.currentTimeMillis() + 30000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) fail("timed out");
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }
}
