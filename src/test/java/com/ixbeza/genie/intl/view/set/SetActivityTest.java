/*
 * Covers the settings screens under different conditions. The debug row is hidden by default, and
 * DebugActivity started on its own closes on back. A connected StandInCamera hides the auto
 * power-off row in the general settings, and the zh locale gives a Chinese title. Every test
 * starts with storage mounted and Global data loaded, and the camera is unplugged after each test
 * whether or not it was connected.
 */
package com.ixbeza.genie.intl.view.set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixbeza.ir.camera.usb.StandInCamera;

import org.robolectric.RuntimeEnvironment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;

import irs.Business.Global;
import irs.DebugView.DebugActivity;
import irs.TinView.R;

@RunWith(RobolectricTestRunner.class)
public class SetActivityTest {
    private final StandInCamera camera = new StandInCamera();

    @Before
    public void loadSettings() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Global.loadData(RuntimeEnvironment.getApplication());
    }

    @After
    public void unplug() {
        camera.unplug();
    }

    @Test
    public void debugRowStaysHiddenWithoutAKeyFile() {
        SetActivity activity = Robolectric.setupActivity(SetActivity.class);
        assertEquals(View.GONE, activity.findViewById(R.id.rl_debug).getVisibility());
    }

    @Test
    public void debugScreenStartedDirectlyClosesOnBack() {
        ActivityController<DebugActivity> controller = Robolectric.buildActivity(DebugActivity.class).setup();
        controller.get().findViewById(R.id.iv_back).performClick();
        assertTrue(controller.get().isFinishing());
    }

    @Test
    public void generalSettingsOfTheUsbCameraHideTheAutoPowerOffRow() throws Exception {
        // The camera is connected before SetActivity is built, so the settings see a USB camera
        // from the start.
        camera.connect();

        SetActivity activity = Robolectric.setupActivity(SetActivity.class);
        activity.findViewById(R.id.rl_general_set).performClick();
        // The general screen is built from the intent that SetActivity recorded on the tap.
        GeneralSetActivity general = Robolectric.buildActivity(GeneralSetActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();
        assertEquals(View.GONE, general.findViewById(R.id.rl_auto_close_power).getVisibility());
    }

    @Test
    @Config(qualifiers = "zh")
    public void settingsTitleIsChineseUnderTheChineseLocale() {
        // The zh qualifier makes Robolectric load Chinese resources for this test only.
        SetActivity activity = Robolectric.setupActivity(SetActivity.class);
        // The title is the second child of the rl_back group.
        TextView title = (TextView) ((ViewGroup) activity.findViewById(R.id.rl_back)).getChildAt(1);
        assertEquals("设置", title.getText().toString());
    }
}
