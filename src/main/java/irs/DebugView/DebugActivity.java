/*
 * Sets the activity_debug layout and registers the activity itself as the back image's click
 * listener; it keeps no state of its own.
 */
package irs.DebugView;

import android.os.Bundle;

import com.ixbeza.cardinal.genie.AppBaseActivity;

import irs.TinView.R;

/**
 * The debug screen that SetActivity opens only while DebugUtil's key file is valid; its back
 * button closes it through BaseActivity.
 */
public class DebugActivity extends AppBaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_debug);
        findViewById(R.id.iv_back).setOnClickListener(this);
    }
}
