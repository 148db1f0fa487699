/*
 * A RecyclerView laid out by a horizontal LinearLayoutManager. initDatas installs a
 * HorizontalScrollViewAdapter and relays its taps to this view's OnItemClickListener. setUpView
 * jumps and setCurrentIndex scrolls smoothly, and both then report the index and its item view to
 * the CurrentImageChangeListener.
 */
package irs.CustomView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A horizontal strip of thumbnails that recycles its item views as it scrolls. The current item is
 * scrolled into view and reported to the CurrentImageChangeListener; a tap on an item goes to the
 * OnItemClickListener with its position.
 */
public class RecyclerHorizontalScrollView extends RecyclerView {

    public interface CurrentImageChangeListener {
        void onCurrentImgChanged(int position, View viewIndicator);
    }

    public interface OnItemClickListener {
        void onClick(View view, int position);
    }

    /**
     * Kept to scroll with an offset and to find the view at a position.
     */
    private final LinearLayoutManager layoutManager;
    private CurrentImageChangeListener currentImageChangeListener;
    private OnItemClickListener onItemClickListener;

    public RecyclerHorizontalScrollView(Context context) {
        this(context, null);
    }

    public RecyclerHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        layoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        setLayoutManager(layoutManager);
    }

    public void setCurrentImageChangeListener(CurrentImageChangeListener listener) {
        currentImageChangeListener = listener;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        onItemClickListener = listener;
    }

    public void initDatas(HorizontalScrollViewAdapter adapter) {
        // Reads onItemClickListener on each tap, so the listener may be set before or after
        // initDatas.
        adapter.onItemClickListener = (view, position) -> {
            if (onItemClickListener != null) {
                onItemClickListener.onClick(view, position);
            }
        };
        setAdapter(adapter);
    }

    /**
     * Shows the strip starting at index, without animation.
     */
    public void setUpView(int index) {
        // Offset 0 puts index at the left edge; the jump takes effect at the next layout.
        layoutManager.scrollToPositionWithOffset(index, 0);
        // Reported at once, so the view passed on can be null when that position is not laid out
        // yet; index is not range-checked here.
        notifyCurrent(index);
    }

    /**
     * Scrolls index into view.
     */
    public void setCurrentIndex(int index) {
        // With no adapter or an out-of-range index, nothing scrolls and the listener is not
        // called.
        if (getAdapter() == null || index < 0 || index >= getAdapter().getItemCount()) {
            return;
        }
        // The listener is called as the scroll starts, not when it ends.
        smoothScrollToPosition(index);
        notifyCurrent(index);
    }

    private void notifyCurrent(int index) {
        if (currentImageChangeListener != null) {
            currentImageChangeListener.onCurrentImgChanged(index, layoutManager.findViewByPosition(index));
        }
    }
}
