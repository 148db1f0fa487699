/*
 * Tests MainActivity's start-up: the privacy dialog, camera connection, live frames, unplugging,
 * view modes and crash handling. start builds the activity and returns the privacy dialog.
 * startConnected also registers and plugs in the camera and waits until it is connected. The
 * camera field belongs to each test instance and is unplugged after every test. The static find is
 * shared with AppStart to locate the live IRCameraView.
 */
package com.ixbeza.genie.intl.view.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import androidx.viewpager.widget.ViewPager;

import com.Obnotix.CrashActivity;
import com.ixbeza.genie.intl.view.web.WebActivity;
import com.ixbeza.ir.camera.usb.StandInCamera;
import com.ixbeza.ir.camera.usb.USBCameraWatcher;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import IR.TelroNo.IRCameraView;
import irs.TinView.R;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainActivityTest {
    /**
     * JUnit makes a new instance for each test, so every test gets its own camera.
     */
    private final StandInCamera camera = new StandInCamera();
    private MainActivity main;

    @After
    public void unplug() {
        // This runs after every test, including those that never plugged the camera in.
        camera.unplug();
    }

    // Starts the app; the privacy dialog is then showing.
    private Dialog start() throws Exception {
        // prepare must run before the activity is built, since setup starts the app at once.
        StandInCamera.prepare();
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The dialog shown last during setup is taken to be the privacy dialog.
        return ShadowDialog.getLatestDialog();
    }

    // Starts the app with the stand-in camera plugged in and agrees to the privacy policy.
    private void startConnected() throws Exception {
        // The camera is registered before the activity exists, but it is plugged in only after
        // setup has put the main screen on top.
        USBCameraWatcher.GetInstance().register(camera);
        Dialog privacy = start();
        // plugged in once the main screen is on top: the app ignores a camera attached without one
        camera.plugIn();
        privacy.findViewById(R.id.tv_agree).performClick();
        StandInCamera.waitFor(() -> camera.connected);
    }

    static <T> T find(View view, Class<T> type) {
        // Depth-first search that returns the first view of the type in child order, or null if
        // there is none; the root view itself counts.
        if (type.isInstance(view)) return type.cast(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void agreeingConnectsTheCameraAndShowsItsFrames() throws Exception {
        startConnected();

        assertEquals(View.VISIBLE, main.findViewById(R.id.rl_shutter_video).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.rl_function).getVisibility());
        IRCameraView view = find(main.getWindow().getDecorView(), IRCameraView.class);
        StandInCamera.waitFor(() -> view.getCurrentFrame() != null);
        Bitmap image = view.getCurrentFrame().getImage(USBCameraWatcher.GetInstance().getCameraAdapter());
        // The hot spot pixel must differ from the pixel at (10,10), so the drawn frame has to
        // carry the camera's image and not a flat fill.
        assertNotEquals(image.getPixel(10, 10), image.getPixel(StandInCamera.SPOT_X, StandInCamera.SPOT_Y));
    }

    @Test
    public void refusingThePrivacyPolicyFinishes() throws Exception {
        start().findViewById(R.id.tv_disagree).performClick();
        // Refusing must start finishing the activity; the camera is never plugged in for this
        // test.
        assertTrue(main.isFinishing());
    }

    @Test
    public void privacyLinkOpensItsPage() throws Exception {
        start().findViewById(R.id.tv_privacy_policy).performClick();
        // The next started activity is read from the application's shadow.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), next.getComponent().getClassName());
        // The page's address is passed in the tag_web_url extra and must equal the privacy_url
        // string.
        assertEquals(main.getString(R.string.privacy_url), next.getStringExtra("tag_web_url"));
    }

    @Test
    public void unpluggingHidesTheControls() throws Exception {
        startConnected();
        camera.unplug();
        // Both control bars go from visible to GONE once the camera is unplugged.
        assertEquals(View.GONE, main.findViewById(R.id.rl_shutter_video).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.rl_function).getVisibility());
    }

    @Test
    public void eachViewModeShowsItsPage() throws Exception {
        startConnected();
        ViewPager pager = main.findViewById(R.id.vp_content);
        // Each pair holds a popup entry's id and the pager page it should show: camera 1, pip 2,
        // thermal 0.
        int[][] modes = {{R.id.ll_function_camera, 1}, {R.id.ll_function_pip, 2}, {R.id.ll_function_thermal, 0}};
        for (int[] mode : modes) {
            // The function button reopens the popup on every round, and the latest popup window is
            // then taken from the application's shadow.
            main.findViewById(R.id.iv_function).performClick();
            PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            popup.getContentView().findViewById(mode[0]).performClick();
            StandInCamera.waitFor(() -> true);
            assertEquals(mode[1], pager.getCurrentItem());
        }
    }

    @Test
    public void aCrashOpensTheCrashScreen() throws Exception {
        startConnected();
        // The installed default handler is called directly instead of throwing, so the test thread
        // goes on; the handler must start CrashActivity.
        Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), new IllegalStateException("test"));
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(CrashActivity.class.getName(), next.getComponent().getClassName());
    }
}
