/*
 * Binds a larger picture cell to a GridViewItem. initView looks up the child views and must run
 * first. loadView sets only the overlay icons, and the image is supplied separately through
 * setImage. refresh picks cloud icon visibility in three tiers: shared items show none, items
 * using share show the hide and cloud-save icons, and other items follow their cloud-file, sync,
 * upload and download state while online and show none offline.
 */
package irs.IRGallery;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import irs.Cloud.CloudHandler;
import irs.TinView.R;

import java.lang.ref.WeakReference;

public class PictureViewItemHolder {
    private ImageView iv_selected;
    private ImageView iv_error;
    private ImageView iv_thumbnail;
    private ImageView iv_cloud_save;
    private ImageView iv_uploading;
    private ImageView iv_downloading;
    private ImageView iv_syn;
    private ImageView iv_hide;

    public void initView(View view) {
        iv_error = view.findViewById(R.id.iv_error);
        iv_selected = view.findViewById(R.id.iv_selected);
        iv_hide = view.findViewById(R.id.iv_hide);
        iv_cloud_save = view.findViewById(R.id.iv_cloud_save);
        iv_uploading = view.findViewById(R.id.iv_uploading);
        iv_syn = view.findViewById(R.id.iv_syn);
        iv_uploading = view.findViewById(R.id.iv_uploading);
        iv_downloading = view.findViewById(R.id.iv_downloading);
        iv_thumbnail = view.findViewById(R.id.image);
    }

    public void loadView(GridViewItem gridViewItem) {
        refresh(gridViewItem);
    }

    /**
     * A null reference or an already cleared bitmap is ignored, so the previous image stays in
     * place.
     */
    public void setImage(WeakReference<Bitmap> reference_bitmap) {
        if (reference_bitmap != null && reference_bitmap.get() != null) {
            iv_thumbnail.setImageBitmap(reference_bitmap.get());
        }
    }

    /**
     * isShare is checked first and wins over isUseShare; the online and offline rules apply only
     * to items that are neither.
     */
    public void refresh(final GridViewItem item) {
        iv_error.setVisibility(item.isError ? View.VISIBLE : View.GONE);
        iv_selected.setVisibility(item.selectRectEnabled ? View.VISIBLE : View.GONE);

        if (item.isShare) {
            iv_hide.setVisibility(View.GONE);
            iv_cloud_save.setVisibility(View.GONE);
            iv_syn.setVisibility(View.GONE);
            iv_uploading.setVisibility(View.GONE);
            iv_downloading.setVisibility(View.GONE);
        } else if (item.isUseShare) {
            iv_hide.setVisibility(View.VISIBLE);
            iv_cloud_save.setVisibility(View.VISIBLE);
            iv_syn.setVisibility(View.GONE);
            iv_uploading.setVisibility(View.GONE);
            iv_downloading.setVisibility(View.GONE);
        } else {
            iv_hide.setVisibility(item.is_cloud_file ? View.VISIBLE : View.GONE);
            iv_cloud_save.setVisibility(item.is_cloud_file ? View.VISIBLE : View.GONE);

            // Progress and sync icons are reset before the online check so a reused view starts
            // from a known state.
            iv_uploading.setVisibility(View.GONE);
            iv_downloading.setVisibility(View.GONE);
            iv_syn.setVisibility(View.GONE);

            if (CloudHandler.getInstance().isOnline()) {
                if (item.is_cloud_file) {
                    iv_hide.setVisibility(View.VISIBLE);
                    iv_cloud_save.setVisibility(View.VISIBLE);
                    iv_syn.setVisibility(View.GONE);
                } else if (item.is_syn) {
                    iv_cloud_save.setVisibility(View.GONE);
                    iv_hide.setVisibility(View.GONE);
                    iv_syn.setVisibility(View.VISIBLE);
                }
                // Checked after the cloud-file or sync choice so it overrides it; uploading and
                // downloading icons can both be visible.
                if (item.getIsUploading()) {
                    iv_syn.setVisibility(View.GONE);
                    iv_cloud_save.setVisibility(View.GONE);
                    iv_uploading.setVisibility(View.VISIBLE);
                }
                if (item.getIsDownloading()) {
                    iv_syn.setVisibility(View.GONE);
                    iv_cloud_save.setVisibility(View.GONE);
                    iv_downloading.setVisibility(View.VISIBLE);
                }

            } else {
                iv_hide.setVisibility(View.GONE);
                iv_cloud_save.setVisibility(View.GONE);
                iv_syn.setVisibility(View.GONE);
                iv_uploading.setVisibility(View.GONE);
                iv_downloading.setVisibility(View.GONE);
            }
        }
    }
}
