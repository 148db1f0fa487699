/*
 * Checks end to end that a frame from the connected camera reaches the IRCameraAdapter's frame
 * listeners, and that its temperatures read back both at the turned spot and at a room pixel.
 */
package com.ixbeza.ir.camera.usb;

import static org.junit.Assert.assertEquals;

import android.graphics.Point;

import com.ixbeza.ir.vision.IRFrame;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import IR.GaltaTec.IRCameraAdapter;

@RunWith(RobolectricTestRunner.class)
public class USBCameraWatcherTest {
    private final StandInCamera camera = new StandInCamera();

    /**
     * Runs after every test, even a failed one, so the next test does not find the watcher from
     * GetInstance still connected.
     */
    @After
    public void unplug() {
        camera.unplug();
    }

    @Test
    public void framesOfAnAttachedCameraReachTheAdapterWithTheirTemperatures() throws Exception {
        camera.connect();

        IRCameraAdapter adapter = USBCameraWatcher.GetInstance().getCameraAdapter();
        IRFrame[] received = new IRFrame[1];
        adapter.AddFrameChangedListener(frame -> received[0] = frame);
        StandInCamera.waitFor(() -> received[0] != null);

        Point spot = new Point(StandInCamera.SPOT_X, StandInCamera.SPOT_Y);
        // The 0.05 K tolerance covers the frame file's 1/64 K steps, which are about 0.016 K.
        assertEquals(StandInCamera.SPOT, received[0].getTemperaturePoint(adapter, spot).getValue(), 0.05f);
        assertEquals(StandInCamera.ROOM, received[0].getTemperaturePoint(adapter, new Point(10, 10)).getValue(), 0.05f);
    }
}
