package com.ixbeza.genie.intl.view.set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Environment;
import android.view.View;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;

import irs.Business.Global;
import irs.DebugView.DebugActivity;
import irs.TinView.R;

@RunWith(RobolectricTestRunner.class)
public class SetActivityTest {

    @Test
    public void debugRowStaysHiddenWithoutAKeyFile() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Global.loadData(RuntimeEnvironment.getApplication());
        SetActivity activity = Robolectric.setupActivity(SetActivity.class);
        assertEquals(View.GONE, activity.findViewById(R.id.rl_debug).getVisibility());
    }

    @Test
    public void debugScreenStartedDirectlyClosesOnBack() {
        ActivityController<DebugActivity> controller = Robolectric.buildActivity(DebugActivity.class).setup();
        controller.get().findViewById(R.id.iv_back).performClick();
        assertTrue(controller.get().isFinishing());
    }
}
