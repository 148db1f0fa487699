/*
 * Feeds a sticky-header grid from two lists. The flat list of GridViewItem gives the cells, and
 * each cell's section is its header id. The GridViewGroupItem list gives the header content,
 * matched to a header id by section number. getView and getHeaderView attach each model to the
 * holder currently showing it, so later state changes in an item or group redraw that view
 * directly. Selection queries scan the whole flat list across all sections.
 */
package irs.IRGallery;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.ixbeza.widget.sticky.stickygridheaders.StickyGridHeadersSimpleAdapter;

import irs.TinView.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * grid view adapter
 */
public class GridViewAdapter extends BaseAdapter implements StickyGridHeadersSimpleAdapter {

    private LayoutInflater mInflater;

    /**
     * Held weakly and passed to each new item holder.
     */
    private WeakReference<Context> _context;
    private List<GridViewItem> list ;
    private List<GridViewGroupItem> groupItems;

    public GridViewAdapter(Context context, List<GridViewGroupItem> group_item_list,List<GridViewItem> list) {
        mInflater = LayoutInflater.from(context);
        this.list = list;
        this.groupItems = group_item_list;
        this._context = new WeakReference<Context>(context);
    }

    /**
     * Assigns fresh empty lists instead of clearing, so the caller's lists are not modified.
     * notifyDataSetChanged runs before the inflater is dropped, so the grid sees zero items first.
     */
    public void release() {
        list = new ArrayList<>();
        groupItems =  new ArrayList<>();
        notifyDataSetChanged();
        this.mInflater = null;
        this._context = null;
    }

    /**
     * Counts selected items across every section by scanning the flat list.
     */
    public int getSelectCount() {
        int count = 0;
        for(int i=0;i<list.size();i++) {
            if(list.get(i).isSelected) {
                count++;
            }
        }
        return count;
    }

    public List<GridViewItem> getSelectItems() {
        List<GridViewItem> selectItems = new ArrayList<>();
        for(int i=0;i<list.size();i++) {
            if(list.get(i).isSelected) {
                selectItems.add(list.get(i));
            }
        }
        return selectItems;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int i) {
        // An index past the end returns null instead of throwing.
        if (i >= list.size()) {
            return null;
        }
        return list.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the id, so ids are not stable across data changes.
        return i;
    }

    @Override
    public View getView(int index, View convertView, ViewGroup parent) {
        GridViewItemHolder holder;
        View rowView = convertView;
        if(rowView == null) {
            holder = new GridViewItemHolder(_context);
            rowView = mInflater.inflate(R.layout.grid_view_item, parent, false);
            holder.initView(rowView);
            // The holder is stored in the tag so recycled rows can reuse it.
            rowView.setTag(holder);
        }else {
            holder = (GridViewItemHolder) rowView.getTag();
        }
        // An out-of-range index returns the row unbound, still showing whatever it held before.
        if (index >= this.list.size()) {
            return rowView;
        }
        GridViewItem item = list.get(index);
        // The item that a recycled row showed before lets go of its holder.
        Object shown = holder.iv_max.getTag();
        if (shown instanceof GridViewItem && shown != item) {
            ((GridViewItem) shown).setViewHolder(null);
        }
        // The item keeps a weak link to this holder, so its setters redraw this row.
        item.setViewHolder(holder);

        // Saves the position on the holder before loadView draws the item.
        holder.item_index = index;
        holder.loadView(item);

        return rowView;
    }

    /**
     * Linear search for the group whose section equals the header id. Returns null if none
     * matches, and the header holder's refresh ignores null.
     */
    private GridViewGroupItem getGridViewGroupItem(int position) {
        long headerId = this.getHeaderId(position);
        for(int i=0;i<groupItems.size();i++) {
            GridViewGroupItem item = groupItems.get(i);
            if(item.getSection() == headerId) {
                return item;
            }
        }
        return null;
    }

    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        GridViewHeaderHolder holder;
        View rowView = convertView;
        GridViewGroupItem gridViewGroupItem = getGridViewGroupItem(position);
        if(rowView == null) {
            holder = new GridViewHeaderHolder();
            rowView = mInflater.inflate(R.layout.grid_view_header, parent, false);
            holder.initView(rowView);
            rowView.setTag(holder);
        }else {
            holder = (GridViewHeaderHolder) rowView.getTag();
        }
        // The header holder is attached to the group it currently shows, including recycled views.
        if(gridViewGroupItem != null)
            gridViewGroupItem.setHolder(holder);

        // A null group leaves a recycled header showing its previous group's content.
        holder.refresh(gridViewGroupItem);

        return rowView;
    }

    @Override
    public long getHeaderId(int i) {
        // Out-of-range positions map to header id 0.
        if (i >= list.size()) {
            return 0;
        }
        return list.get(i).section;
    }
}
