/*
 * Holds app start until the privacy policy is accepted. If the check_policy resource is true and
 * the stored first-open flag is still set, it shows the agreement dialog and runs the success
 * callback only after the user agrees. Agreeing clears the flag so later launches skip the dialog;
 * disagreeing finishes the activity.
 */
package com.ixbeza.cardinal.policy;

import androidx.appcompat.app.AppCompatActivity;

import com.ixbeza.util.SpUtils;

import irs.TinView.R;

public class PolicyPresenter {

    public static final String FIRST_OPEN_APP = "first_open_app";
    private PrivacyPolicyDialog mDialog;
    private AppCompatActivity mActivity;

    public PolicyPresenter(AppCompatActivity activity) {
        mActivity = activity;
    }

    public void checkPrivacy(Runnable successRunnable) {
        //当前版本不需要检查份隐私政策和协议
        if (!mActivity.getResources().getBoolean(R.bool.check_policy)) {
            if (successRunnable != null) {
                successRunnable.run();
            }
            return;
        }
        // A preference that was never written counts as a first open.
        boolean firstOpen = SpUtils.getBoolean(mActivity, FIRST_OPEN_APP, true);
        if (firstOpen) {
            // One dialog is reused across calls. The callback is set again on every call, so it
            // always runs the latest successRunnable.
            if (mDialog == null) {
                mDialog = new PrivacyPolicyDialog(mActivity, R.style.WeslyDialog);
            }
            mDialog.setCallBack(new PrivacyPolicyDialog.Callback() {
                @Override
                public void agreePrivacyPolicy() {
                    mDialog.dismiss();
                    //记录用户同意协议
                    SpUtils.putBoolean(mActivity, FIRST_OPEN_APP, false);

                    if (successRunnable != null) {
                        successRunnable.run();
                    }
                }

                @Override
                public void disagree() {
                    mActivity.finish();
                }
            });
            mDialog.show();
        } else {
            if (successRunnable != null) {
                successRunnable.run();
            }
        }
    }

}
