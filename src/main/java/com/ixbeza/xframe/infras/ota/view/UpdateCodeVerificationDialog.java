/*
 * Shows a full-screen dialog with a QR image of a code obtained from a callback, plus a four-part
 * code entry whose completed value that callback checks. The callback must be set before the view
 * is created, because initView reads the image code only once, falling back to the literal "0000"
 * when no callback is set. A completed entry calls verify, then success or error on the same
 * callback.
 */
package com.ixbeza.xframe.infras.ota.view;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.DialogFragment;

import com.ixbeza.xframe.infras.ota.R;
import com.irtek.xframe.infras.zxing.activity.CodeUtils;

/**
 * 输入验证码对话框
 */
public class UpdateCodeVerificationDialog extends DialogFragment {

    private ImageView ivCode;
    private CodeEditText editText;
    private View flClose;

    private IVerifyCallback verifyCallback;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Full-screen theme without a title bar.
        setStyle(DialogFragment.STYLE_NORMAL, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.xframe_infras_ota_dialog_update_code_verify, container, false);
        initView(view);
        return view;
    }

    private void initView(View view) {
        ivCode = view.findViewById(R.id.iv_code);
        editText = view.findViewById(R.id.et_code);

        flClose = view.findViewById(R.id.fl_close);

        // Fallback used only when no callback is set at view creation.
        String code = "0000";
        if (verifyCallback != null) {
            code = verifyCallback.loadVerifyCode();
        }

        Bitmap logo = BitmapFactory.decodeResource(getResources(), R.drawable.xframe_infras_ota_dialog_upgrade_icon);
        // Encoded as a 520 by 520 image with the upgrade icon as its logo.
        ivCode.setImageBitmap(CodeUtils.createImage(code, 520, 520, logo));

        flClose.setOnClickListener(v -> {
            dismiss();
        });

        // Runs each time CodeEditText reports a complete four-part code; this handler does not
        // dismiss the dialog on either result.
        editText.setInputCallback(code1 -> {
            if (!TextUtils.isEmpty(code1)) {
                if (verifyCallback != null) {
                    if (verifyCallback.verify(code1)){
                        if (verifyCallback!=null) verifyCallback.success();
                    }else{
                        if (verifyCallback!=null) verifyCallback.error();
                    }
                }
            }
        });
    }

    /**
     * Read again at verification time, but the QR image uses whichever callback was set when the
     * view was created.
     */
    public void setVerifyCallback(IVerifyCallback callback) {
        this.verifyCallback = callback;
    }

    public interface IVerifyCallback {
        String loadVerifyCode();
        boolean verify(String code);
        void success();
        void error();
    }

}
