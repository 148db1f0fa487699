/*
 * Shows an update prompt for a package file already on local storage, opening on the verify panel
 * instead of the description. show(UpdateParams, String) builds an UpdateHelper without version
 * info, fills the size from the file length, and asks the helper to decrypt and check the package.
 * The helper's nextStep callback stores the checked file path, sets the version text and posts a
 * switch to the description panel. Confirm then passes that checked path to the helper's doUpdate.
 * The inherited no-argument show() skips all of this, so the helper stays null and confirm only
 * logs an error.
 */
package com.ixbeza.xframe.infras.ota.view;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixbeza.xframe.infras.ota.OTAManager;
import com.ixbeza.xframe.infras.ota.R;
import com.ixbeza.xframe.infras.ota.aliyun.utils.ThreadManager;
import com.ixbeza.xframe.infras.ota.config.UpdateParams;
import com.ixbeza.xframe.infras.ota.imp.IDownloadCallback;

import java.io.File;
import java.util.Formatter;

public class UpdateDialogFromSDCard extends Dialog {
    private final int mLayoutResId;
    private View mTvCancel;
    private View mTvSure;
    private TextView mTvTitle;
    private TextView mTvDesc;
    private TextView mTvNewVersion;
    private TextView mTvSize;
    private View mCancelDownloading;
    private ViewGroup mLlProgressLoading;
    private ViewGroup mLlVerify;
    private ViewGroup mllDesc;
    private GifImageView mGifView;
    private TextView mTvCancelVerify;
    private UpdateHelper mUpdateHelper;
    private Context mContext;
    private IDownloadCallback downloadCallback;
    private ImageView mIvChecking;
    private TextView mTvVerifyTips;
    private View mLlTop;
    private GifImageView mGifChecking;
    private View mLlChecking;
    private TextView mTvCancelChecking;
    private UpdateParams mUpdateParams;
    private String mUpdateFilePath;
    private String mCheckoutUpdateFilePath;
    private TextView mTvLog;


    public UpdateDialogFromSDCard(Context context, int layoutResId) {
        super(context);
        this.mContext = context;
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        this.mLayoutResId = layoutResId;
        init();
    }

    /**
     * Falls back to the default layout when the given layout cannot be inflated, like
     * UpdateDialog. It ends by selecting step 2, so the dialog opens on the verify panel before
     * any package check starts.
     */
    private void init() {
        View view = null;
        try {
            view = LayoutInflater.from(getContext()).inflate(mLayoutResId, null);
        } catch (Exception e) {
            Log.e("UpdateDialog", "layoutResId is invalid");
        }
        if (view == null) {
            view = LayoutInflater.from(getContext()).inflate(R.layout.xframe_infras_ota_default_update_layout, null);
        }

        mTvCancel = view.findViewById(R.id.btn_cancel);
        mTvSure = view.findViewById(R.id.btn_sure);
        mTvTitle = view.findViewById(R.id.tv_title);
        mTvDesc = view.findViewById(R.id.tv_desc);
        mTvNewVersion = view.findViewById(R.id.tv_new_version);
        mTvSize = view.findViewById(R.id.tv_size);
        mCancelDownloading = view.findViewById(R.id.iv_cancel_downloading);
        mLlProgressLoading = view.findViewById(R.id.ll_progress_loading);
        mllDesc = view.findViewById(R.id.ll_desc);
        mTvCancelVerify = view.findViewById(R.id.tv_cancel_verify);
        mLlVerify = view.findViewById(R.id.ll_verify);

        mTvVerifyTips = view.findViewById(R.id.tv_verify_tips);
        mIvChecking = view.findViewById(R.id.iv_checking);
        mLlChecking = view.findViewById(R.id.ll_checking);
        mLlTop = view.findViewById(R.id.ll_top);
        mGifChecking = view.findViewById(R.id.gif_checking);
        mTvCancelChecking = view.findViewById(R.id.tv_cancel_checking);
        mTvLog = view.findViewById(R.id.tv_log);
        mGifView = view.findViewById(R.id.gif_verify);
        if (mGifView != null) {
            mGifView.setMovieResource(R.drawable.xframe_infras_ota_gif_verify);
        }

        if (mTvCancel != null) {
            // Sets the helper's canceled flag when a helper exists, then closes the dialog.
            mTvCancel.setOnClickListener(v -> {
                if (mUpdateHelper != null) {
                    mUpdateHelper.setCanceled(true);
                }
                dismiss();

            });
        }
        if (mGifChecking != null) {
            mGifChecking.setMovieResource(R.drawable.xframe_infras_ota_gif_verify);
        }
        if (mTvCancel != null) {
            mTvCancel.setOnClickListener(v -> {
                if (mUpdateHelper != null) {
                    mUpdateHelper.setCanceled(true);
                }
                dismiss();
            });
        }
        if (mTvSure != null) {
            // Hides confirm while doCheck hands the checked file to the helper; doCheck shows it
            // again only when no helper exists.
            mTvSure.setOnClickListener(v -> {
                mTvSure.setVisibility(View.GONE);
                doCheck();
            });
        }
        if (mCancelDownloading != null) {
            // Flags the helper canceled and shows confirm again, but leaves the current step
            // unchanged.
            mCancelDownloading.setOnClickListener(v -> {
                if (mUpdateHelper != null) {
                    mUpdateHelper.setCanceled(true);
                }
                if (mTvSure != null) {
                    updateViewEnable(mTvSure, true);
                    mTvSure.setVisibility(View.VISIBLE);
                }

            });
        }
        if (mTvCancelVerify != null) {
            // Here cancelling verification closes the whole dialog rather than returning to the
            // description.
            mTvCancelVerify.setOnClickListener(v -> {
                if (mUpdateHelper != null) {
                    mUpdateHelper.setCanceled(true);
                }
                dismiss();
            });
        }
        setContentView(view);
        showStep(2);

    }

    /**
     * Hides cancel while the helper decrypts and checks mUpdateFilePath. nextStep receives a
     * version and the path of the checked file; doCheck later passes that path, not the original
     * file, to doUpdate.
     */
    private void checkPackage() {
        if (mUpdateHelper != null) {
            if (mTvCancel != null) {
                mTvCancel.setVisibility(View.GONE);
            }
            mUpdateHelper.checkDecrypt(mContext, mUpdateFilePath, new UpdateHelper.IStep() {
                @Override
                public void nextStep(String version, String path) {
                    mCheckoutUpdateFilePath = path;
                    if (!TextUtils.isEmpty(version)) {
                        // A version of 2.0 is shown as V2.0; an empty or null version leaves the
                        // placeholder text set in show.
                        setVersion("V" + version);
                    }
                    // For an app package, a failed version check closes the dialog before the
                    // description panel is shown.
                    if (mUpdateHelper.isAPPUpdate(path)) {
                        if (!mUpdateHelper.checkVersion(mContext, mCheckoutUpdateFilePath)) {
                            dismiss();
                            return;
                        }
                    }

                    setDesc(getContext().getString(R.string.dialog_upgrade_find_new_version));

                    // The switch to the description panel is posted to the main handler rather
                    // than applied directly.
                    ThreadManager.getInstance().postToMainHandler(() -> showStep(0));
                }
            });
        }
    }

    private void doCheck() {
        // mCheckoutUpdateFilePath stays null until nextStep has run, so that value is what
        // doUpdate receives before the check completes.
        if (mUpdateHelper != null) {
            mUpdateHelper.doUpdate(mContext, mCheckoutUpdateFilePath);
        } else {
            mTvSure.setVisibility(View.VISIBLE);
            Log.e(OTAManager.TAG, "update dialog unknown error");
        }
    }

    // Step 0: description, 1: downloading, 2: verifying
    private void showStep(int i) {
        if (mllDesc != null) {
            mllDesc.setVisibility(i == 0 ? View.VISIBLE : View.GONE);
        }
        if (mLlProgressLoading != null) {
            mLlProgressLoading.setVisibility(i == 1 ? View.VISIBLE : View.GONE);
        }
        if (mLlVerify != null) {
            mLlVerify.setVisibility(i == 2 ? View.VISIBLE : View.GONE);
        }
        if (mTvCancel != null) {
            // Cancel shows on step 0 and hides on every other step.
            mTvCancel.setVisibility(i == 0 ? View.VISIBLE : View.GONE);
        }
        switch (i) {
            case 0:
                // Step 0 also restores the top area, hides the checking icon and enables both
                // confirm and cancel through main-thread posts.
                if (mLlTop != null) {
                    mLlTop.setVisibility(View.VISIBLE);
                }
                if (mIvChecking != null) {
                    mIvChecking.setVisibility(View.GONE);
                }
                updateViewEnable(mTvSure, true);
                updateViewEnable(mTvCancel, true);
                break;
            case 2:
                if (mLlChecking != null) {
                    mLlChecking.setVisibility(View.GONE);
                }
                break;
            default:
                break;
        }
    }


    public UpdateDialogFromSDCard setDesc(String desc) {
        if (mTvDesc != null) {
            // The string concatenation turns a null argument into the text "null".
            mTvDesc.setText("" + desc);
        }
        return this;
    }

    public UpdateDialogFromSDCard setVersion(String desc) {
        if (mTvNewVersion != null) {
            mTvNewVersion.setText("" + desc);
        }
        return this;
    }

    public UpdateDialogFromSDCard setSize(String desc) {
        if (mTvSize != null) {
            mTvSize.setText("" + desc);
        }
        return this;
    }

    public UpdateDialogFromSDCard setDownloadCallback(IDownloadCallback downloadCallback) {
        this.downloadCallback = downloadCallback;
        return this;
    }

    public void show(UpdateParams updateParams, String file) {
        // The dialog is shown first, on the verify panel set by init, before the helper is built
        // and the package check begins.
        super.show();
        mUpdateFilePath = file;
        mUpdateParams = updateParams;
        mUpdateHelper = new UpdateHelper(mContext, mUpdateParams);
        mUpdateHelper.setIUpdateCallback(new UpdateHelper.IUpdateCallback() {
            @Override
            public void verifyPackage(String msg) {
                if (mTvVerifyTips != null) {
                    // The helper's message is ignored; the tips always show the fixed checking
                    // text.
                    mTvVerifyTips.setText(getContext().getString(R.string.dialog_checking_for_updates));
                }
                if (mLlVerify != null && mLlVerify.getVisibility() == View.VISIBLE) {
                    return;
                }
                showStep(2);
            }

            @Override
            public void onAbort() {
                dismiss();
            }

            @Override
            public void downloading() {
                showStep(1);
            }

            @Override
            public void resumeToNormal() {

            }
        });
        setDesc(getContext().getString(R.string.dialog_upgrade_find_new_version));
        // Placeholder version text, replaced in nextStep when a non-empty version arrives.
        setVersion(getContext().getString(R.string.dialog_upgrade_new_version));
        File newApkFile = new File(file);
        if (newApkFile.exists()) {
            // File length in bytes becomes megabytes: 1,572,864 bytes gives 1.50MB. A missing file
            // leaves the size text unset here.
            String s = new Formatter().format("%.2fMB", (float) (newApkFile.length()) / 1024 / 1024).toString();
            setSize(s);
        }
        // Outside touches never close this dialog. The key listener consumes only SEARCH, so BACK
        // still reaches the dialog's default key handling.
        setCanceledOnTouchOutside(false);
        setOnKeyListener((dialog, keyCode, event) -> keyCode == KeyEvent.KEYCODE_SEARCH);
        // Started last, after the helper, its callbacks and the texts are in place.
        checkPackage();
    }

    private void updateViewEnable(final View view, final boolean enable) {
        // Posts the change to the main handler. The view is made visible as well as enabled or
        // disabled, and the change lands on a later main-loop pass.
        ThreadManager.getInstance().postToMainHandler(() -> {
            if (view != null) {
                view.setVisibility(View.VISIBLE);
                view.setEnabled(enable);
            }
        });
    }
}
