/*
 * A caller fills the static listener, then starts this screen with extras for the title, hint,
 * starting text and scan switch. OK hands the text to the listener and finishes, while Cancel only
 * finishes. The scan icon asks for camera permission before opening ScanQRActivity, whose result
 * fills the field. onDestroy clears the listener, so each listener serves one screen only.
 */
package irs.TinView;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.hjq.permissions.Permission;
import com.hjq.permissions.XXPermissions;
import com.ixbeza.base.BaseTranslucentActivity;
import com.ixbeza.util.ToastHandler;

/**
 * Asks for a line of text (a picture's remark or its tag) and hands the confirmed text to the
 * static listener. The tag can also be read from a QR code when "Extra.Scan.Enabled" is set.
 */
public class InputTextRemarksActivity extends BaseTranslucentActivity {

    /**
     * Static, so it outlives any one instance until onDestroy clears it; set it before starting
     * the screen.
     */
    public static InputTextRemarksListener listener;

    private EditText et_input_text;

    /**
     * The scanned text replaces whatever was typed, with the cursor placed at its end.
     */
    private final ScanQRResultListener scanQRResultListener = new ScanQRResultListener() {
        @Override
        public void onResultCallBack(String str) {
            et_input_text.setText(str);
            et_input_text.setSelection(et_input_text.getText().length());
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_input_text_remarks);

        et_input_text = (EditText) findViewById(R.id.et_input_text);
        findViewById(R.id.btn_ok).setOnClickListener(this);
        findViewById(R.id.btn_cancel).setOnClickListener(this);
        View iv_scan = findViewById(R.id.iv_scan);
        iv_scan.setOnClickListener(this);

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            ((TextView) findViewById(R.id.tv_title)).setText(extras.getString("Extra.Title", ""));
            et_input_text.setHint(extras.getString("Extra.Hide", ""));
            // The starting text is optional; when given, the cursor goes after it.
            String text = extras.getString("Extra.Text");
            if (text != null) {
                et_input_text.setText(text);
                et_input_text.setSelection(text.length());
            }
            iv_scan.setVisibility(extras.getBoolean("Extra.Scan.Enabled", false) ? View.VISIBLE : View.GONE);
        } else {
            iv_scan.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.btn_ok) {
            if (listener != null) {
                // OK passes the text even when it is empty; with no listener it just closes.
                listener.doConfirm(et_input_text.getText().toString());
            }
            finish();
        } else if (viewId == R.id.btn_cancel) {
            finish();
        } else if (viewId == R.id.iv_scan) {
            XXPermissions.with(this)
                    .permission(Permission.CAMERA)
                    .request((permissions, allGranted) -> {
                        if (allGranted) {
                            // Registered right before the start because ScanQRActivity holds one
                            // static listener and calls it when a code is found.
                            ScanQRActivity.RegisterListener(scanQRResultListener);
                            startActivity(new Intent(this, ScanQRActivity.class));
                        } else {
                            ToastHandler.toastMsg_LONG(this, getString(R.string.permission_camera_deny));
                        }
                    });
        } else {
            // Any other clicked view goes to the base class handler.
            super.onClick(v);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        listener = null;
    }
}
