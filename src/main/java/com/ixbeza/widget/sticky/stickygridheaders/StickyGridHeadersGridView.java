/*
 * setAdapter wraps the caller's adapter in a Wrapper whose parallel lists kinds and refs map each
 * grid position to a cell kind and an adapter position. The listeners that init gives GridView use
 * those lists to route taps to headers or to the caller's item listeners, which are kept aside in
 * fields. dispatchDraw paints the sticky header over the children and records its place in
 * stickyShown and stickyTop for dispatchTouchEvent. stickyStale, set when the adapter or its data
 * change, makes the next draw fetch a fresh header view.
 */
package com.ixbeza.widget.sticky.stickygridheaders;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SoundEffectConstants;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A GridView whose items are grouped under headers. The adapter (a StickyGridHeadersSimpleAdapter)
 * gives each item a header id; consecutive items with the same id form a group, which starts on a
 * new row under its header. The header spans the whole row, and the header of the group at the top
 * of the grid stays drawn there while the group scrolls under it, until the next header pushes it
 * up. Item click and long-click listeners get the adapter's own item positions; a header tap goes
 * to the OnHeaderClickListener with the adapter's header view.
 */
public class StickyGridHeadersGridView extends GridView {

    public interface OnHeaderClickListener {
        void onHeaderClick(AdapterView<?> parent, View header, long id);
    }

    /**
     * Cell kinds stored in Wrapper.kinds; the fillers pad a header row (HEADER_FILLER) or a
     * group's last row (ITEM_FILLER) out to the column count.
     */
    private static final int HEADER = 0;
    private static final int HEADER_FILLER = 1;
    private static final int ITEM = 2;
    private static final int ITEM_FILLER = 3;

    /**
     * Kept here because the rows are built from it; before setNumColumns runs, and for AUTO_FIT or
     * any other value below 1, columns() counts one column.
     */
    private int numColumns;
    private Wrapper wrapper;
    private OnHeaderClickListener onHeaderClickListener;
    private OnItemClickListener onItemClickListener;
    private OnItemLongClickListener onItemLongClickListener;

    /**
     * Owned here, not by the grid: it is reused between frames and fetched again only when
     * stickyStale is set or the top group's id differs from stickyId.
     */
    private View stickyHeader;
    private long stickyId;
    private boolean stickyStale;
    private boolean stickyShown;
    private int stickyTop;
    /**
     * Holds for a whole gesture whether that gesture began on the sticky header.
     */
    private boolean touchingSticky;

    public StickyGridHeadersGridView(Context context) {
        super(context);
        init();
    }

    public StickyGridHeadersGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public StickyGridHeadersGridView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        super.setOnItemClickListener((parent, view, position, id) -> {
            // Positions come from the wrapper, so kinds is filled whenever GridView reports a
            // click.
            int kind = wrapper.kinds.get(position);
            if (kind == HEADER) {
                // Child 0 of the HeaderCell is the adapter's header view, which is what
                // OnHeaderClickListener receives; the id is the header id from Wrapper.getItemId.
                performHeaderClick(((ViewGroup) view).getChildAt(0), id);
            } else if (kind == ITEM && onItemClickListener != null) {
                onItemClickListener.onItemClick(parent, view, wrapper.refs.get(position), id);
            }
        });
        super.setOnItemLongClickListener((parent, view, position, id) -> wrapper.kinds.get(position) == ITEM
                && onItemLongClickListener != null
                && onItemLongClickListener.onItemLongClick(parent, view, wrapper.refs.get(position), id));
    }

    public void setOnHeaderClickListener(OnHeaderClickListener listener) {
        onHeaderClickListener = listener;
    }

    @Override
    public void setOnItemClickListener(OnItemClickListener listener) {
        onItemClickListener = listener;
    }

    @Override
    public void setOnItemLongClickListener(OnItemLongClickListener listener) {
        onItemLongClickListener = listener;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        if (wrapper != null) {
            wrapper.delegate.unregisterDataSetObserver(wrapper.observer);
        }
        wrapper = adapter == null ? null : new Wrapper(adapter);
        stickyStale = true;
        super.setAdapter(wrapper);
    }

    @Override
    public void setNumColumns(int numColumns) {
        this.numColumns = numColumns;
        super.setNumColumns(numColumns);
        if (wrapper != null) {
            // The rows depend on the column count, so the cell lists are rebuilt and the grid is
            // told to read them again.
            wrapper.rebuild();
            wrapper.notifyDataSetChanged();
        }
    }

    private int columns() {
        return Math.max(1, numColumns);
    }

    private int rowWidth(int cellWidthSpec) {
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        // Before the first layout getWidth() is 0, so the row is estimated from the cell width:
        // 300 px cells in 3 columns give 900.
        return width > 0 ? width : MeasureSpec.getSize(cellWidthSpec) * columns();
    }

    private static void measureHeader(View header, int width) {
        ViewGroup.LayoutParams lp = header.getLayoutParams();
        // A positive fixed height in the header's layout params is kept exactly; WRAP_CONTENT,
        // MATCH_PARENT or no params let the header take the height it wants.
        int heightSpec = lp != null && lp.height > 0
                ? MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY)
                : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        header.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), heightSpec);
    }

    private void performHeaderClick(View header, long id) {
        if (onHeaderClickListener != null) {
            playSoundEffect(SoundEffectConstants.CLICK);
            onHeaderClickListener.onHeaderClick(this, header, id);
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // Cleared before every early return, so touches never hit a header that is not on screen.
        stickyShown = false;
        int first = getFirstVisiblePosition();
        if (wrapper == null || getChildCount() == 0 || first >= wrapper.kinds.size()) {
            return;
        }
        // The group's own header is fully in view: nothing to keep on top.
        if (wrapper.kinds.get(first) == HEADER && getChildAt(0).getTop() >= getPaddingTop()) {
            return;
        }
        // refs gives the group's first item for header and filler cells too, so any cell of the
        // top row leads to the right header.
        int position = wrapper.refs.get(first);
        long id = wrapper.headers.getHeaderId(position);
        // The previous view goes back as convertView, so the adapter can refill it instead of
        // inflating a new one.
        if (stickyHeader == null || stickyStale || id != stickyId) {
            stickyHeader = wrapper.headers.getHeaderView(position, stickyHeader, this);
            stickyId = id;
            stickyStale = false;
        }
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        measureHeader(stickyHeader, width);
        int height = stickyHeader.getMeasuredHeight();
        stickyHeader.layout(0, 0, width, height);

        // Push-up: the first header row below the top sets a ceiling; with the next header at 40
        // px, a sticky height of 60 and no padding, top becomes -20 and 20 px slide above the
        // grid.
        int top = getPaddingTop();
        for (int i = 1; i < getChildCount(); i++) {
            if (first + i < wrapper.kinds.size() && wrapper.kinds.get(first + i) == HEADER) {
                top = Math.min(top, getChildAt(i).getTop() - height);
                break;
            }
        }
        canvas.save();
        canvas.translate(getPaddingLeft(), top);
        canvas.clipRect(0, 0, width, height);
        stickyHeader.draw(canvas);
        canvas.restore();
        stickyTop = top;
        stickyShown = true;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        // Only the vertical position is tested, since the header spans the whole width; stickyTop
        // is in the grid's coordinates, like ev.getY().
        boolean onSticky = stickyShown && ev.getY() >= stickyTop
                && ev.getY() < stickyTop + stickyHeader.getHeight();
        if (action == MotionEvent.ACTION_DOWN) {
            // Decided once at ACTION_DOWN, so the rest of the gesture goes either to the header or
            // to the grid, never to both.
            touchingSticky = onSticky;
        }
        if (!touchingSticky) {
            return super.dispatchTouchEvent(ev);
        }
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            touchingSticky = false;
            // A click needs the finger still over the header when it lifts; sliding off before
            // lifting, or a CANCEL, only ends the gesture.
            if (action == MotionEvent.ACTION_UP && onSticky) {
                performHeaderClick(stickyHeader, stickyId);
            }
        }
        // Every event of a sticky gesture is consumed, so the grid neither scrolls nor clicks the
        // item under the header.
        return true;
    }

    /**
     * Lays the adapter's items out in rows: each group begins with a row holding its header cell
     * (full width) and invisible fillers, then its items, then fillers to the end of the last row.
     */
    private class Wrapper extends BaseAdapter {
        private final ListAdapter delegate;
        private final StickyGridHeadersSimpleAdapter headers;
        /**
         * kinds and refs are parallel and always the same length; index i describes grid position
         * i.
         */
        private final List<Integer> kinds = new ArrayList<>();
        /**
         * The adapter position of an item; for headers and fillers the first item of their group.
         */
        private final List<Integer> refs = new ArrayList<>();
        private final DataSetObserver observer = new DataSetObserver() {
            @Override
            public void onChanged() {
                rebuild();
                stickyStale = true;
                notifyDataSetChanged();
            }

            @Override
            public void onInvalidated() {
                notifyDataSetInvalidated();
            }
        };

        Wrapper(ListAdapter delegate) {
            this.delegate = delegate;
            // The adapter must also implement StickyGridHeadersSimpleAdapter; any other adapter
            // fails here with a ClassCastException.
            this.headers = (StickyGridHeadersSimpleAdapter) delegate;
            delegate.registerDataSetObserver(observer);
            rebuild();
        }

        private void add(int kind, int ref) {
            kinds.add(kind);
            refs.add(ref);
        }

        /**
         * With 3 columns and header ids A,A,A,A,B this gives: header and 2 fillers, items 0-2,
         * item 3 and 2 fillers, header and 2 fillers, item 4 and 2 fillers, 15 cells in all. An id
         * that comes back after a different one starts a new group.
         */
        void rebuild() {
            kinds.clear();
            refs.clear();
            int columns = columns();
            int count = delegate.getCount();
            int position = 0;
            while (position < count) {
                int start = position;
                long id = headers.getHeaderId(start);
                add(HEADER, start);
                for (int i = 1; i < columns; i++) {
                    add(HEADER_FILLER, start);
                }
                while (position < count && headers.getHeaderId(position) == id) {
                    add(ITEM, position++);
                }
                while (kinds.size() % columns != 0) {
                    add(ITEM_FILLER, start);
                }
            }
        }

        @Override
        public int getCount() {
            return kinds.size();
        }

        @Override
        public Object getItem(int position) {
            return kinds.get(position) == ITEM ? delegate.getItem(refs.get(position)) : null;
        }

        @Override
        public long getItemId(int position) {
            int kind = kinds.get(position);
            if (kind == ITEM) {
                return delegate.getItemId(refs.get(position));
            }
            // Fillers report -1; a header and its fillers report the group's header id, which the
            // click router passes on.
            return kind == ITEM_FILLER ? -1 : headers.getHeaderId(refs.get(position));
        }

        @Override
        public int getViewTypeCount() {
            // Two view types follow the delegate's own: one for header cells and one shared by
            // both kinds of filler, so recycled views never cross kinds.
            return delegate.getViewTypeCount() + 2;
        }

        @Override
        public int getItemViewType(int position) {
            int kind = kinds.get(position);
            if (kind == ITEM) {
                return delegate.getItemViewType(refs.get(position));
            }
            return delegate.getViewTypeCount() + (kind == HEADER ? 0 : 1);
        }

        @Override
        public boolean areAllItemsEnabled() {
            return false;
        }

        @Override
        public boolean isEnabled(int position) {
            int kind = kinds.get(position);
            return kind == HEADER || (kind == ITEM && delegate.isEnabled(refs.get(position)));
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            int kind = kinds.get(position);
            if (kind == ITEM) {
                return delegate.getView(refs.get(position), convertView, parent);
            }
            if (kind == HEADER) {
                HeaderCell cell = convertView instanceof HeaderCell ? (HeaderCell) convertView : new HeaderCell(getContext());
                // The header view already in a recycled cell goes to the adapter as convertView;
                // the cell is refilled only when a different view comes back.
                View old = cell.getChildCount() > 0 ? cell.getChildAt(0) : null;
                View header = headers.getHeaderView(refs.get(position), old, cell);
                if (header != old) {
                    cell.removeAllViews();
                    cell.addView(header);
                }
                return cell;
            }
            Filler filler = convertView instanceof Filler ? (Filler) convertView : new Filler(getContext());
            // Recorded so that the filler can find the first cell of its row when it is measured.
            filler.column = position % columns();
            return filler;
        }
    }

    /**
     * The first cell of a header row: it takes the whole row's width for its header view.
     */
    private class HeaderCell extends FrameLayout {
        HeaderCell(Context context) {
            super(context);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            // The column width in the spec is ignored: the cell takes the full row width and
            // extends across the invisible fillers beside it.
            int width = rowWidth(widthMeasureSpec);
            View header = getChildAt(0);
            measureHeader(header, width);
            setMeasuredDimension(width, header.getMeasuredHeight());
        }

        @Override
        protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
            getChildAt(0).layout(0, 0, right - left, bottom - top);
        }
    }

    /**
     * An empty, invisible cell as tall as the first cell of its row, so that rows keep their
     * height whichever cell the grid measures them by.
     */
    private static class Filler extends View {
        int column;

        Filler(Context context) {
            super(context);
            setVisibility(INVISIBLE);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            int height = 0;
            if (getParent() instanceof ViewGroup) {
                ViewGroup parent = (ViewGroup) getParent();
                // Children follow the grid positions in order, so index minus column is the row's
                // first cell; for example, child 5 in column 2 gives child 3.
                int rowStart = parent.indexOfChild(this) - column;
                // Column 0, a first cell outside the children, or a filler measured before it has
                // a parent all give height 0.
                if (rowStart >= 0 && column > 0) {
                    height = parent.getChildAt(rowStart).getMeasuredHeight();
                }
            }
            setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), height);
        }
    }
}
