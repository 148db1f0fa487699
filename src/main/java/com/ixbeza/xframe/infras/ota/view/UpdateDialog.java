/*
 * Shows an over-the-air update prompt that moves between three panels: a description with confirm
 * and cancel buttons, a circular download progress view, and a package verification view.
 * refreshUpdatePrams creates the UpdateHelper that the confirm button drives, and fills in the
 * version, size and description texts. Without that call, confirm only shows itself again and logs
 * an error. Tapping confirm passes a download callback to the helper, which updates the progress
 * view and forwards each event to the caller's optional callback. The helper's own update callback
 * switches panels through showStep, and isForceUpdate keeps cancel hidden whenever the description
 * panel returns.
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
import com.ixbeza.xframe.infras.ota.config.VersionInfo;
import com.ixbeza.xframe.infras.ota.imp.IDownloadCallback;
import com.ixbeza.xframe.infras.ota.utils.NetUtils;
import com.ixbeza.xframe.infras.ota.utils.ToastUtils;

import java.util.Formatter;

public class UpdateDialog extends Dialog {
    private TextView mTvTitle;
    private TextView mTvDesc;
    private MyCircleProgress mCircleProgress;
    private final int mLayoutResId;
    private View mTvCancel;
    private View mTvSure;
    private TextView mTvNewVersion;
    private TextView mTvSize;
    private View mCancelDownloading;
    private ViewGroup mLlProgressLoading;
    private ViewGroup mLlVerify;
    private ViewGroup mllDesc;
    private GifImageView mGifView;
    private TextView mTvCancelVerify;
    /**
     * Null until refreshUpdatePrams runs; the click handlers check for null, so the dialog can be
     * shown and cancelled before any helper exists.
     */
    private UpdateHelper mUpdateHelper;
    private Context mContext;
    /**
     * Optional caller callback; the internal callback built in doCheck forwards each download
     * event to it when it is set.
     */
    private IDownloadCallback downloadCallback;
    private ImageView mIvChecking;
    private TextView mTvVerifyTips;
    private View mLlTop;
    private GifImageView mGifChecking;
    private View mLlChecking;
    private TextView mTvCancelChecking;
    /**
     * Set only from a forced version in refreshUpdatePrams and never reset here, so a later call
     * with a non-forced version still keeps cancel hidden in showStep.
     */
    private boolean isForceUpdate = false;

    public UpdateDialog(Context context, int layoutResId) {
        super(context);
        this.mContext = context;
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        this.mLayoutResId = layoutResId;
        // init runs inside the constructor, so view lookups and listeners exist before any setter
        // or refreshUpdatePrams call.
        init();
    }

    /**
     * Views are looked up by fixed ids, and a custom layout may lack any of them, so views are
     * null-checked before use.
     */
    private void init() {
        View view = null;
        try {
            view = LayoutInflater.from(getContext()).inflate(mLayoutResId, null);
        } catch (Exception e) {
            Log.e("UpdateDialog", "layoutResId is invalid");
        }
        // Reached when inflate threw, for example for an id that does not resolve to a layout; the
        // library's default layout is used instead.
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
        mCircleProgress = view.findViewById(R.id.myCircleProgress);
        mTvCancelVerify = view.findViewById(R.id.tv_cancel_verify);
        mLlVerify = view.findViewById(R.id.ll_verify);

        mTvVerifyTips = view.findViewById(R.id.tv_verify_tips);
        mIvChecking = view.findViewById(R.id.iv_checking);
        mLlChecking = view.findViewById(R.id.ll_checking);
        mLlTop = view.findViewById(R.id.ll_top);
        mGifChecking = view.findViewById(R.id.gif_checking);
        mTvCancelChecking = view.findViewById(R.id.tv_cancel_checking);
        mGifView = view.findViewById(R.id.gif_verify);
        if (mGifView != null) {
            mGifView.setMovieResource(R.drawable.xframe_infras_ota_gif_verify);
        }
        if (mGifChecking != null) {
            mGifChecking.setMovieResource(R.drawable.xframe_infras_ota_gif_verify);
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
        if (mTvCancelChecking != null) {
            mTvCancelChecking.setOnClickListener(v -> {
                if (mUpdateHelper != null) {
                    mUpdateHelper.setCanceled(true);
                }
                dismiss();
            });
        }
        if (mTvSure != null) {
            // Hides confirm at once so it cannot be tapped again while the check runs; the
            // early-exit paths in doCheck show it again.
            mTvSure.setOnClickListener(v -> {
                mTvSure.setVisibility(View.GONE);
                doCheck();
            });
        }
        if (mCancelDownloading != null) {
            // Calls shutdownNow on the shared ThreadManager, flags the helper canceled, and
            // returns to the description panel with confirm visible and re-enabled.
            mCancelDownloading.setOnClickListener(v -> {
                ThreadManager.getInstance().shutdownNow();
                if (mUpdateHelper != null) {
                    mUpdateHelper.setCanceled(true);
                }
                if (mTvSure != null) {
                    updateViewEnable(mTvSure, true);
                    mTvSure.setVisibility(View.VISIBLE);
                }
                showStep(0);

            });
        }
        if (mTvCancelVerify != null) {
            // Unlike the other cancel buttons, this one keeps the dialog open: it goes back to the
            // description panel and then flags the helper canceled.
            mTvCancelVerify.setOnClickListener(v -> {
                showStep(0);
                if (mUpdateHelper != null) {
                    mUpdateHelper.setCanceled(true);
                }

            });
        }
        setContentView(view);

    }

    /**
     * With no network connection, a toast is shown, the confirm button is shown again and the
     * method returns.
     */
    private void doCheck() {
        if (!NetUtils.isNetConnection(getContext())) {
            ToastUtils.showToast(getContext(), getContext().getString(R.string.tips_please_check_permission));
            mTvSure.setVisibility(View.VISIBLE);
            return;
        }
        if (mUpdateHelper != null) {
            // The helper reports through this callback, which drives the progress panel and relays
            // each event to downloadCallback.
            mUpdateHelper.checkDownloadLogic(getContext(), new IDownloadCallback() {
                @Override
                public void beginDownload() {
                    if (downloadCallback != null) {
                        downloadCallback.beginDownload();
                    }
                    if (mCircleProgress != null) {
                        // Progress is reset to 0 before the progress panel becomes visible, so a
                        // value from an earlier run is not shown.
                        mCircleProgress.setCurrent(0);
                    }
                    showStep(1);
                }

                @Override
                public void downloading(float progress) {
                    if (downloadCallback != null) {
                        downloadCallback.downloading(progress);
                    }
                    if (mCircleProgress != null) {
                        // Scaled by 100 and truncated by the int cast: 0.375 gives setCurrent(37).
                        mCircleProgress.setCurrent((int) (progress * 100));
                    }
                }

                @Override
                public void downloadEnd(String path) {
                    if (downloadCallback != null) {
                        downloadCallback.downloadEnd(path);
                    }
                    // Hides only the progress panel; no step is selected here.
                    if (mLlProgressLoading != null) {
                        mLlProgressLoading.setVisibility(View.GONE);
                    }

                }

                @Override
                public void downloadFail(String msg) {
                    // The failure message is inserted into the formatted error string. The dialog
                    // then returns to the description panel, which re-enables confirm.
                    ToastUtils.showToast(getContext(), getContext().getString(R.string.tips_download_error, msg));
                    if (downloadCallback != null) {
                        downloadCallback.downloadFail(msg);
                    }
                    showStep(0);
                }
            });
        } else {
            // No helper means refreshUpdatePrams has not run; confirm, hidden by its click
            // handler, is shown again.
            mTvSure.setVisibility(View.VISIBLE);
            Log.e(OTAManager.TAG, "update dialog unknown error");
        }

    }

    /**
     * Shows the top and description areas, hides the checking views and shows cancel
     * unconditionally. refreshUpdatePrams therefore hides cancel afterwards for forced updates.
     */
    private void showDefaultView() {
        if (mLlTop != null) {
            mLlTop.setVisibility(View.VISIBLE);
        }
        if (mllDesc != null) {
            mllDesc.setVisibility(View.VISIBLE);
        }
        if (mLlChecking != null) {
            mLlChecking.setVisibility(View.GONE);
        }
        if (mIvChecking != null) {
            mIvChecking.setVisibility(View.GONE);
        }
        if (mTvCancel != null) {
            mTvCancel.setVisibility(View.VISIBLE);
        }
    }

    // Step 0: description, 1: downloading, 2: verifying
    private void showStep(int i) {
        // For 0, 1 or 2 exactly one panel is visible; any other value hides all three.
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
            mTvCancel.setVisibility(i == 0 && !isForceUpdate ? View.VISIBLE : View.GONE);
        }
        switch (i) {
            case 0:
                // Going back to the description posts a main-thread update that makes confirm
                // visible and enabled.
                updateViewEnable(mTvSure, true);
                break;
            default:
                break;
        }
    }


    public UpdateDialog setDesc(String desc) {
        if (mTvDesc != null) {
            // A null, empty or literal "null" description falls back to the standard new-version
            // text.
            if (!TextUtils.isEmpty(desc) && !TextUtils.equals("null", desc)) {
                mTvDesc.setText("" + desc);
            } else {
                mTvDesc.setText(getContext().getString(R.string.dialog_upgrade_find_new_version));
            }
        }
        return this;
    }

    public UpdateDialog setVersion(String desc) {
        if (mTvNewVersion != null) {
            mTvNewVersion.setText("" + desc);
        }
        return this;
    }

    public UpdateDialog setSize(String desc) {
        if (mTvSize != null) {
            mTvSize.setText("" + desc);
        }
        return this;
    }

    public UpdateDialog setDownloadCallback(IDownloadCallback downloadCallback) {
        this.downloadCallback = downloadCallback;
        return this;
    }

    public void refreshUpdatePrams(UpdateParams mUpdateParams, VersionInfo versionInfo) {
        // Each call builds a new helper, so later cancel clicks reach only the newest one.
        mUpdateHelper = new UpdateHelper(mContext, mUpdateParams, versionInfo);
        mUpdateHelper.setIUpdateCallback(new UpdateHelper.IUpdateCallback() {
            @Override
            public void verifyPackage(String msg) {
                if (mTvVerifyTips != null) {
                    mTvVerifyTips.setText(msg);
                }
                // verifyPackage may arrive repeatedly: the tips text updates each time, but the
                // panel switch happens only when the verify panel is not already visible.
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
                showStep(0);
            }
        });
        showDefaultView();
        // A forced version hides cancel at once and records the flag so showStep keeps it hidden.
        if (versionInfo != null && versionInfo.isForce && mTvCancel != null) {
            mTvCancel.setVisibility(View.GONE);
            isForceUpdate = versionInfo.isForce;
        }
        if (versionInfo != null) {
            setDesc(versionInfo.description);
            // Name and code are joined with a dot, so name 2.1 with code 7 shows as 2.1.7.
            setVersion(versionInfo.versionName + "." + versionInfo.versionCode);
            if (versionInfo.size != null) {
                // Size is treated as bytes and formatted in the default locale: 5,242,880 / 1024 /
                // 1024 = 5.0, shown as 5.00MB.
                setSize(new Formatter().format("%.2fMB", versionInfo.size.doubleValue() / 1024 / 1024).toString());
            }
            // Only a non-forced update can be closed by touching outside the dialog.
            setCanceledOnTouchOutside(!versionInfo.isForce);
            if (versionInfo.isForce) {
                // In a forced update, every key except SEARCH and BACK is passed on and handled as
                // usual. Only the SEARCH and BACK keys are consumed.
                setOnKeyListener((dialog, keyCode, event) -> keyCode == KeyEvent.KEYCODE_SEARCH
                        || keyCode == KeyEvent.KEYCODE_BACK);
            }
        }
        // Ends on the description panel, with confirm enabled and cancel shown unless the update
        // is forced.
        showStep(0);
    }

    @Override
    public void show() {
        super.show();
    }

    /**
     * Runs the change on the main handler, so callers on any thread can use it. The change lands
     * on a later main-loop pass, and the view is made visible whatever the enable value.
     */
    private void updateViewEnable(final View view, final boolean enable) {
        ThreadManager.getInstance().postToMainHandler(() -> {
            if (view != null) {
                view.setVisibility(View.VISIBLE);
                view.setEnabled(enable);
            }
        });
    }
}
