/*
 * Shows a confirm/cancel dialog built from an inflated layout. Confirming notifies a listener
 * supplied to show and then dismisses; cancelling only dismisses. The listener is held from show
 * until onStop, which drops it.
 */
package com.ixbeza.xframe.infras.ota.view;

import android.app.Dialog;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;

import com.ixbeza.xframe.infras.ota.R;

import java.lang.ref.WeakReference;

/**
 * 跨版本升级对话框
 */
public class CrossUpdateDialog extends Dialog {

    public CrossUpdateDialog(Context context) {
        super(context);
        // Transparent window background, so only the inflated layout's own drawables appear.
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        init();
    }

    private void init() {
        final View dialogView;
        try {
            dialogView = LayoutInflater.from(getContext()).inflate(R.layout.xframe_infras_ota_dialog_cross_update, null);
        } catch (Exception e) {
            Log.e("UpdateDialog", "layoutResId is invalid");
            return;
        }
        setContentView(dialogView);

        dialogView.findViewById(R.id.tv_ok).setOnClickListener(v -> {
            if (mListener != null) {
                mListener.onConfirm();
            }
            // Dismissed after the listener returns, whether or not one is set.
            dismiss();
        });

        dialogView.findViewById(R.id.btn_cancel).setOnClickListener(v -> dismiss());
    }

    @Override
    protected void onStop() {
        super.onStop();
        // wrListener is assigned together with mListener in show, so it is non-null here.
        if (mListener != null) {
            mListener = null;
            wrListener.clear();
        }
    }

    /**
     * 更新弹窗点击事件
     */
    public interface OnCrossConfirmListener {
        void onConfirm();
    }

    private OnCrossConfirmListener mListener;
    private WeakReference<OnCrossConfirmListener> wrListener;

    /**
     * The listener is stored after super.show; a null listener leaves any listener already held in
     * place.
     */
    public void show(OnCrossConfirmListener listener) {
        super.show();
        if (listener != null) {
            wrListener = new WeakReference<>(listener);
            mListener = wrListener.get();
        }
    }
}
