/*
 * Lists a given set of files in a dialog and hands the chosen one to a listener. The constructor
 * inflates the layout and turns each file into a list item carrying its name as title and its
 * absolute path as key. A click rebuilds a File from that path, passes it to the listener set by
 * show, and dismisses. The listener is released in onStop.
 */
package com.ixbeza.xframe.infras.ota.view;

import android.app.Dialog;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ListView;

import com.ixbeza.xframe.infras.ota.R;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * OTA 文件选项对话框
 */
public class OTAFileDialog extends Dialog {

    private final static String TAG = "com.ixbeza.xframe.infras.ota.view.OTAFileDialog";

    List<File> otaFiles;
    ListView lvOTAFile;
    private List<XListAdapter.XListAdapterItem> lvDataSource;
    private XListAdapter listAdapter;

    public OTAFileDialog(Context context, List<File> files) {
        super(context);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        /**
         * 去除对话框的标题栏
         */
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        try {
            final View dialogView = LayoutInflater.from(getContext()).inflate(R.layout.xframe_infras_ota_ota_dialog_ota_file, null);
            lvOTAFile = dialogView.findViewById(R.id.lv_files);
            // Keeps the list's scrollbar visible instead of letting it fade.
            lvOTAFile.setScrollbarFadingEnabled(false);

            // Comes after the no-title request above, because Android rejects window feature
            // requests once content has been set.
            setContentView(dialogView);

            otaFiles = files;
            // Needs lvOTAFile and otaFiles assigned first; any exception here is caught below
            // along with inflation errors.
            onSetupView();
        } catch (Exception e) {
            // Any failure leaves the dialog with no content or only part of it, and is only
            // logged.
            Log.e("UpdateDialog", "layoutResId is invalid");
            return;
        }
    }

    /**
     * 显示文件对话框
     * @param listener 点击监听器
     */
    public void show(OnOTAFileSelectedListener listener) {
        super.show();
        // Listener attached after showing; null keeps whatever listener is already held.
        if (listener != null) {
            wrListener = new WeakReference<>(listener);
            mListener = wrListener.get();
        }
    }

    private void onSetupView() {
        lvDataSource = new ArrayList<>();
        // A null file list gives an empty list; each item's id is its index, and its key is the
        // absolute path used to rebuild the File on click.
        if (otaFiles != null) {
            for (int i = 0; i < otaFiles.size(); i++) {
                XListAdapter.XListAdapterItem item = new XListAdapter.XListAdapterItem();
                item.id = i;
                item.title = otaFiles.get(i).getName();
                item.priKey = otaFiles.get(i).getAbsolutePath();
                lvDataSource.add(item);
            }
        }

        listAdapter = new XListAdapter(getContext(), lvDataSource);
        lvOTAFile.setAdapter(listAdapter);
        lvOTAFile.setOnItemClickListener((parent, view, position, id) -> {
            XListAdapter.XListAdapterItem item = lvDataSource.get(position);
            // Read-only items notify nobody, but every click dismisses the dialog.
            if (!item.readOnly) {
                if (mListener != null) {
                    mListener.onSelected(new File(item.priKey));
                }
            }
            dismiss();
        });
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Drops the listener once the dialog stops, so the dialog no longer holds it; wrListener
        // is set alongside mListener, so it is non-null here.
        if (mListener != null) {
            mListener = null;
            wrListener.clear();
        }
    }

    /**
     * OTA文件列表选项点击事件
     */
    public interface OnOTAFileSelectedListener {
        void onSelected(File file);
    }

    private OnOTAFileSelectedListener mListener;
    private WeakReference<OnOTAFileSelectedListener> wrListener;
}
