/*
 * Non-cancellable agreement dialog with four text buttons. Two of them open the service agreement
 * or the privacy policy in WebActivity, using titles and URLs from string resources. The other two
 * report disagree or agree through the registered Callback. The layout is inflated, wired and
 * sized in the constructor, so only a callback is still needed before show.
 */
package com.ixbeza.cardinal.policy;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.ixbeza.genie.intl.view.web.WebActivity;
import com.ixbeza.util.DrawUtil;

import irs.TinView.R;

public class PrivacyPolicyDialog extends Dialog implements View.OnClickListener {

    private Context mContext;
    private TextView mTvServiceAgreement;
    private TextView mTvPrivacyPolicy;
    private TextView mTvDisagree;
    private TextView mTvAgree;
    private Callback mCallBack;

    public PrivacyPolicyDialog(Context context, int themeResId) {
        super(context, themeResId);
        init(context);
    }

    private void init(Context context) {
        mContext = context;
        // Inflating with a null root drops the XML root's layout params; the window width is set
        // afterwards in setDialogSize.
        View contentView = LayoutInflater.from(context).inflate(R.layout.agreement_layout, null);
        setContentView(contentView);
        mTvServiceAgreement = findViewById(R.id.tv_service_agreement);
        mTvPrivacyPolicy = findViewById(R.id.tv_privacy_policy);
        mTvDisagree = findViewById(R.id.tv_disagree);
        mTvAgree = findViewById(R.id.tv_agree);

        mTvServiceAgreement.setOnClickListener(this);
        mTvPrivacyPolicy.setOnClickListener(this);
        mTvDisagree.setOnClickListener(this);
        mTvAgree.setOnClickListener(this);
        setDialogSize();
        // With back-cancel and outside-touch both disabled, the dialog closes only through code
        // run from a button callback.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    private void setDialogSize() {
        Window window = this.getWindow();
        window.setGravity(Gravity.CENTER);
        WindowManager.LayoutParams params = window.getAttributes();
        // Fixed width of 330 dp converted to pixels and centred; the height keeps the window's
        // current value.
        params.width = DrawUtil.dip2px(330);
        window.setAttributes(params);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_service_agreement) {
            // Link taps leave the dialog showing, so the user is back at the dialog when the web
            // page closes.
            WebActivity.startWebActivity(getContext(),getContext().getResources().getString(R.string.service_agreement),getContext().getResources().getString(R.string.agreement_url));
        } else if (id == R.id.tv_privacy_policy) {
            WebActivity.startWebActivity(getContext(),getContext().getResources().getString(R.string.privacy_policy),getContext().getResources().getString(R.string.privacy_url));
        } else if (id == R.id.tv_disagree) {
            // Without a callback, agree and disagree taps do nothing, and the dialog cannot be
            // cancelled either.
            if (mCallBack != null) {
                mCallBack.disagree();
            }
        } else if (id == R.id.tv_agree) {
            if (mCallBack != null) {
                mCallBack.agreePrivacyPolicy();
            }
        }
    }

    @Override
    public void show() {
        super.show();
    }

    public void setCallBack(Callback callBack) {
        mCallBack = callBack;
    }


    /**
     * Builds a solid-colour GradientDrawable; the radius goes straight to setCornerRadius, which
     * takes pixels.
     */
    public static GradientDrawable getShapeDrawable(int color, int radius) {
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setColor(color);
        gradientDrawable.setCornerRadius(radius);
        return gradientDrawable;
    }

    /**
     * The dialog never dismisses itself on either button; the implementer must dismiss it or
     * finish its host.
     */
    public interface Callback {
        void agreePrivacyPolicy();

        void disagree();
    }
}
