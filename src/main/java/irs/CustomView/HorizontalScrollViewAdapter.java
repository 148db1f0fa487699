/*
 * Binds each GridViewItem to a row whose views live in a PictureViewItemHolder, loads its
 * thumbnail from a weakly held BitmapLruCache at AppConfig's thumbnail size, and routes taps to
 * the listener that RecyclerHorizontalScrollView sets. While a row is bound, its item holds a link
 * to the holder; onViewRecycled removes that link, so an item never updates a view that now shows
 * another item.
 */
package irs.CustomView;

import android.content.Context;
import android.util.Size;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.FenviZa.BitmapLruCache;

import irs.Business.AppConfig;
import irs.IRGallery.GridViewItem;
import irs.IRGallery.PictureViewItemHolder;
import irs.TinView.R;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * Thumbnails of gallery items for RecyclerHorizontalScrollView: each item view (item_gallery_image)
 * is bound through a PictureViewItemHolder, which the item then keeps to refresh its marks.
 */
public class HorizontalScrollViewAdapter extends RecyclerView.Adapter<HorizontalScrollViewAdapter.ViewHolder> {

    static class ViewHolder extends RecyclerView.ViewHolder {
        final PictureViewItemHolder holder = new PictureViewItemHolder();
        /**
         * The item bound last, remembered so recycling can unlink it.
         */
        GridViewItem boundItem;

        ViewHolder(View view) {
            super(view);
            holder.initView(view);
        }
    }

    private final LayoutInflater inflater;
    private final List<GridViewItem> items;
    /**
     * Weak, so the adapter does not keep the cache alive; once it has been collected, no thumbnail
     * is loaded.
     */
    private final WeakReference<BitmapLruCache> bitmapLruCache;
    /**
     * Package-private and set by RecyclerHorizontalScrollView.initDatas; while it is null, taps do
     * nothing.
     */
    RecyclerHorizontalScrollView.OnItemClickListener onItemClickListener;

    public HorizontalScrollViewAdapter(Context context, List<GridViewItem> items, WeakReference<BitmapLruCache> bitmapLruCache) {
        this.inflater = LayoutInflater.from(context);
        this.items = items;
        this.bitmapLruCache = bitmapLruCache;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(inflater.inflate(R.layout.item_gallery_image, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int position) {
        GridViewItem item = items.get(position);
        // The link lets the item push later changes of its state to this row.
        item.setPictureViewItemHolder(viewHolder.holder);
        viewHolder.boundItem = item;
        // Fills the row's other views from the item before the image is set.
        viewHolder.holder.loadView(item);
        BitmapLruCache cache = bitmapLruCache.get();
        if (cache != null) {
            // The size comes from AppConfig, so every thumbnail is loaded at the same width and
            // height.
            Size size = AppConfig.getInstance().getThumbnailSize();
            viewHolder.holder.setImage(cache.loadImage(item.get_thumbnail_path(), size.getWidth(), size.getHeight()));
        }
        viewHolder.itemView.setOnClickListener(v -> {
            if (onItemClickListener != null) {
                // Reads the position at tap time, so it is current after inserts or removals, and
                // NO_POSITION (-1) during a removal.
                onItemClickListener.onClick(v, viewHolder.getAdapterPosition());
            }
        });
    }

    @Override
    public void onViewRecycled(ViewHolder viewHolder) {
        super.onViewRecycled(viewHolder);
        // Unlinks the previous item; without this it would keep updating a view reused for another
        // position.
        if (viewHolder.boundItem != null) {
            viewHolder.boundItem.setPictureViewItemHolder(null);
            viewHolder.boundItem = null;
        }
    }

    @Override
    public int getItemCount() {
        // items is held by reference, so changes to it must be followed by a notify call.
        return items.size();
    }
}
