/*
 * A dialog with a transparent window background that shows the waiting layout and an optional
 * message line. setMessage hides the message view when the text is null or empty. show and dismiss
 * only pass through to Dialog.
 */
package com.ixbeza.xframe.infras.ota.view;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.ixbeza.xframe.infras.ota.R;

public class WaiterDialog extends Dialog {
    private Context mContext;
    private WaiterView vWaiter;
    private TextView tvMessage;
    private String message;

    public WaiterDialog(Context context) {
        super(context);
        // Replaces the default window background so only the inflated layout's own drawing is
        // visible.
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        mContext = context;
        init();
    }

    private void init() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.xframe_infras_ota_dialog_waiter_sdk, null);
        vWaiter = view.findViewById(R.id.v_waiter);

        tvMessage = view.findViewById(R.id.tv_message);
        setContentView(view);
    }

    public void setMessage(String message) {
        this.message = message;
        // tvMessage is found in init during construction, so it is null only if the layout lacks
        // that id.
        if(tvMessage!=null){
            tvMessage.setText(message);
            if(TextUtils.isEmpty(message)){
                tvMessage.setVisibility(View.GONE);
            }else{
                tvMessage.setVisibility(View.VISIBLE);
            }
        }

    }

    @Override
    public void show() {
        super.show();
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }
}
