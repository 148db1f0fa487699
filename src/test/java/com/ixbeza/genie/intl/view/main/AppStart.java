/*
 * Runs the app's full start without assertions. It fails only if a step throws, and what it
 * produces is the two PNG files and their printed paths. The steps depend on order: the frame-file
 * property is kept across StandInCamera.prepare, the camera is registered with the watcher before
 * it is plugged in, and the live view is captured only once it holds a frame.
 */
package com.ixbeza.genie.intl.view.main;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.ixbeza.ir.camera.usb.StandInCamera;
import com.ixbeza.ir.camera.usb.USBCameraWatcher;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import IR.TelroNo.IRCameraView;
import irs.TinView.R;
import stubs.server.CloudServer;
import stubs.server.StandInServer;

/**
 * The app's start under Robolectric (README: "Start the app"): runs the stand-in server, plugs the
 * stand-in camera in (with the frame file that -Diruvc.frame.file names, else a room with a hot
 * spot), launches MainActivity, agrees to the privacy policy, waits until the camera is connected and
 * its frames are drawn, and saves target/screen.png (the screen) and target/frame.png (the thermal
 * image that the live view draws).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        // The server is built and not kept; only building it matters to the run.
        new CloudServer(new StandInServer());
        // The property is read before prepare and set again after it, so a value given with -D
        // survives whatever prepare sets; when no value is given, nothing is restored.
        String frames = System.getProperty("iruvc.frame.file");
        StandInCamera.prepare();
        if (frames != null) System.setProperty("iruvc.frame.file", frames);
        StandInCamera camera = new StandInCamera();
        // Registering before plugIn lets the watcher see the attach of this camera instance.
        USBCameraWatcher.GetInstance().register(camera);
        camera.plugIn();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The latest dialog after setup is the privacy dialog; agreeing to it lets the start
        // continue.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_agree).performClick();
        StandInCamera.waitFor(() -> camera.connected);
        View screen = main.getWindow().getDecorView();
        IRCameraView live = MainActivityTest.find(screen, IRCameraView.class);
        StandInCamera.waitFor(() -> live.getCurrentFrame() != null);

        // The bitmap takes the decor view's laid-out size, so drawing the decor into it captures
        // the whole screen as rendered in native graphics mode.
        Bitmap shot = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(shot));
        save(shot, "target/screen.png");
        // The frame is rendered to a bitmap with the watcher's camera adapter, the same call
        // MainActivityTest makes.
        save(live.getCurrentFrame().getImage(USBCameraWatcher.GetInstance().getCameraAdapter()), "target/frame.png");
    }

    private static void save(Bitmap bitmap, String path) throws Exception {
        try (FileOutputStream out = new FileOutputStream(new File(path))) {
            // PNG is lossless, so the quality argument of 100 has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("saved " + new File(path).getAbsolutePath());
    }
}
