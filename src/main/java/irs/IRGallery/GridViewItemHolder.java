/*
 * Binds one gallery grid cell's views to a GridViewItem and handles taps on the cell's enlarge
 * button. initView looks up the child views once and must run before loadView or refresh, which
 * read those fields. On each bind, loadView loads the thumbnail from disk, sets the overlay icons
 * and wires the enlarge button to open a preview. A missing thumbnail file for an item with a
 * cloud file queues a thumbnail task on the gallery handler instead, and the cell stays blank
 * until it is bound again.
 */
package irs.IRGallery;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.Bundle;
import android.util.Size;
import android.view.View;
import android.widget.ImageView;

import com.ixbeza.genie.intl.view.gallery.PreviewActivity;
import com.ixbeza.util.NativeImageLoader;
import com.ixbeza.widget.sticky.stickyheadergridview.MyImageView;

import irs.Business.AppConfig;
import irs.Cloud.CloudHandler;
import irs.TinView.R;

import java.io.File;
import java.lang.ref.WeakReference;

public class GridViewItemHolder {

    public MyImageView iv_thumbnail;
    public ImageView iv_select;
    public ImageView iv_player;
    public ImageView iv_max;
    public ImageView iv_error;

    /**
     * Sent to the preview as "Extra.IMAGE.INDEX"; it is read when the button is clicked, not when
     * the cell is bound, so the value the caller set last is the one sent.
     */
    public int item_index;
    public ImageView iv_cloud_save;
    public ImageView iv_uploading;
    public ImageView iv_downloading;
    public ImageView iv_syn;
    public ImageView iv_hide;


    /**
     * Held weakly and dereferenced only inside the click handler, at click time.
     */
    private WeakReference<Context> context;
    /**
     * Last measured width and height of the thumbnail view; it stays 0,0 until the first measure
     * pass.
     */
    public Point mPoint = new Point(0,0);

    public GridViewItemHolder(WeakReference<Context> ctx) {
        context = ctx;
    }

    public void initView(View view) {
        iv_error = view.findViewById(R.id.iv_error);
        iv_thumbnail = view.findViewById(R.id.grid_item);
        iv_select = view.findViewById(R.id.iv_select);
        iv_player = view.findViewById(R.id.iv_is_video);
        iv_max = view.findViewById(R.id.iv_max);
        iv_syn = view.findViewById(R.id.iv_syn);
        iv_hide = view.findViewById(R.id.iv_hide);
        // Registered once per holder; each measure pass overwrites mPoint with the newest size.
        iv_thumbnail.setOnMeasureListener((width, height) -> {
            mPoint.set(width, height);
        });
        iv_cloud_save = view.findViewById(R.id.iv_cloud_save);
        iv_uploading = view.findViewById(R.id.iv_uploading);
        iv_downloading = view.findViewById(R.id.iv_downloading);
    }

    public void loadView(GridViewItem gridViewItem) {
        refreshImage(gridViewItem);
        refresh(gridViewItem);

        // Tags the button with the item bound last, so code holding only the button can recover
        // the item.
        iv_max.setTag(gridViewItem); 
        // The handler captures this holder rather than the item, so a recycled cell opens the
        // preview at the index set by its latest bind.
        iv_max.setOnClickListener((View v) -> {
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            bundle.putInt("Extra.IMAGE.INDEX", item_index);
            bundle.putString("Extra.IMAGE.Type", "LOCAL");
            bundle.putString("Extra.IMAGE.ViewMode", "SELECT");
            intent.putExtras(bundle);
            intent.setClass(context.get(), PreviewActivity.class);
            context.get().startActivity(intent);
        });
    }

    /**
     * Returns null in four cases: no path, file missing, the loader returns no reference, or the
     * referenced bitmap was already cleared.
     */
    private Bitmap getImage(GridViewItem item) {
        String thumbnail_path = item.get_thumbnail_path();
        if (thumbnail_path != null) {
            if(new File(thumbnail_path).exists()){
                Size thumbnail_size = AppConfig.getInstance().getThumbnailSize();
                // The loader returns a weak reference, so the bitmap is taken out at once and held
                // strongly once the ImageView is given it.
                WeakReference<Bitmap> reference_bitmap = NativeImageLoader.getInstance().loadImage(thumbnail_path, thumbnail_size.getWidth(), thumbnail_size.getHeight());
                return reference_bitmap != null ? reference_bitmap.get() : null;
            } else {
                if (item.cloudFile != null) {
                    // A local thumbnail is missing but the item has a cloud copy, so a task is
                    // queued to produce it; this call still returns null.
                    IRGalleryHandler.getInstance().AddThumbnailTask(item);
                }
            }
        }
        return null;
    }

    public void refreshImage(GridViewItem item) {
        String thumbnail_path = item.get_thumbnail_path();
        // The tag is set before loading and even when the path is null, so it always names the
        // thumbnail of the item bound last.
        iv_thumbnail.setTag(thumbnail_path);

        Bitmap bitmap = getImage(item);
        // On null the image is cleared, so a recycled cell never shows the previous item's
        // image.
        if (bitmap != null) {
            iv_thumbnail.setImageBitmap(bitmap);
        } else {
            iv_thumbnail.setImageDrawable(null);
        }
    }

    /**
     * Sets overlay visibility in layers, where later steps override earlier ones. Example: online,
     * not shared, is_syn and uploading: the sync icon is shown and then hidden again, leaving the
     * uploading icon visible.
     */
    public void refresh(final GridViewItem item) {
        iv_error.setVisibility(item.isError ? View.VISIBLE : View.GONE);

        if (item.select_enabled) {
            iv_max.setVisibility(View.VISIBLE);
            iv_select.setVisibility(View.VISIBLE);
            iv_select.setImageResource(item.isSelected ? R.drawable.genie_ic_checkbox_checked : R.drawable.genie_ic_checkbox_uncheck);
        } else {
            iv_max.setVisibility(View.GONE);
            iv_select.setVisibility(View.GONE);
        }
        // Either video flag shows the play icon.
        iv_player.setVisibility((item.isVideo || item.isMp4) ? View.VISIBLE : View.GONE);

        if(item.isUseShare){
            iv_hide.setVisibility(View.VISIBLE);
            iv_cloud_save.setVisibility(View.VISIBLE);
        }else{
            iv_hide.setVisibility(item.is_cloud_file ? View.VISIBLE : View.GONE);
            iv_cloud_save.setVisibility(item.is_cloud_file ? View.VISIBLE : View.GONE);
        }

        // Progress and sync icons are reset so a recycled cell does not keep the previous item's
        // state.
        iv_uploading.setVisibility(View.GONE);
        iv_downloading.setVisibility(View.GONE);
        iv_syn.setVisibility(View.GONE);

        if(CloudHandler.getInstance().isOnline()){
            // Online rules apply only to items not using share; shared items keep the hide and
            // cloud-save icons set above.
            if(!item.isUseShare){
                if(item.is_cloud_file) {
                    iv_hide.setVisibility(View.VISIBLE);
                    iv_cloud_save.setVisibility(View.VISIBLE);
                    iv_syn.setVisibility(View.GONE);
                } else if(item.is_syn) {
                    iv_cloud_save.setVisibility(View.GONE);
                    iv_hide.setVisibility(View.GONE);
                    iv_syn.setVisibility(View.VISIBLE);
                }
                // Runs after the cloud-file or sync choice so it overrides it; uploading and
                // downloading icons can both end up visible.
                if(item.getIsUploading()) {
                    iv_syn.setVisibility(View.GONE);
                    iv_cloud_save.setVisibility(View.GONE);
                    iv_uploading.setVisibility(View.VISIBLE);
                }
                if(item.getIsDownloading()) {
                    iv_syn.setVisibility(View.GONE);
                    iv_cloud_save.setVisibility(View.GONE);
                    iv_downloading.setVisibility(View.VISIBLE);
                }
            }
        } else{
            iv_hide.setVisibility(View.GONE);
            iv_cloud_save.setVisibility(View.GONE);
            iv_syn.setVisibility(View.GONE);
            iv_uploading.setVisibility(View.GONE);
            iv_downloading.setVisibility(View.GONE);
        }
    }
}
