/*
 * Feeds a list of item records to an AdapterView, inflating one row layout per new view and
 * binding only the title, description, text sizes and read-only transparency of each record. A
 * holder stored as the row's tag caches the text views and their text sizes from the layout, so
 * recycled rows can be reset to those sizes when an item has no custom size. notifyChanged swaps
 * in a new list and asks the view to refresh.
 */
package com.ixbeza.xframe.infras.ota.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixbeza.xframe.infras.ota.R;

import java.util.List;

public class XListAdapter extends BaseAdapter {

    private final LayoutInflater mInflater;

    private List<XListAdapterItem> dataSource;

    /**
     * Default row layout, replaced only by a positive id passed to the second constructor.
     */
    private int itemResource = R.layout.xframe_infras_ota_ota_file_item;

    public XListAdapter(Context context, List<XListAdapterItem> data) {
        mInflater = LayoutInflater.from(context);
        dataSource = data;
    }

    public XListAdapter(Context context, List<XListAdapterItem> data, int resLayoutItem) {
        mInflater = LayoutInflater.from(context);
        dataSource = data;
        if (resLayoutItem > 0) {
            itemResource = resLayoutItem;
        }
    }

    public void notifyChanged(List<XListAdapterItem> data) {
        // The list is held by reference; null is allowed and shows as an empty list.
        dataSource = data;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        if (dataSource != null) {
            return dataSource.size();
        }
        return 0;
    }

    @Override
    public XListAdapterItem getItem(int position) {
        // No guard here: the position must lie in 0..getCount()-1 and the list must be non-null.
        return dataSource.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids shift when items are inserted or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ListItemViewHolder holder = null;
        View view = null;
        XListAdapterItem dataItem = null;
        // When the list is null or shorter than position, the row is returned unbound.
        if (dataSource != null && position < dataSource.size()) {
            dataItem = dataSource.get(position);
        }
        // Recycled views must come from this adapter, because their tag is cast to the holder.
        if (convertView == null) {
            holder = new ListItemViewHolder();
            view = mInflater.inflate(this.itemResource, null);
            holder.setupView(view);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (ListItemViewHolder) view.getTag();
        }
        // Without an item, a recycled row keeps its previous content.
        if (dataItem != null) {
            holder.loadView(dataItem);
        }
        return view;
    }


    public static class XListAdapterItem {
        //列表子项唯一标识
        public String priKey;
        public String title;
        public String desc;
        public int id;
        public int checkMarkerVisibility = View.GONE;
        //是否显示右侧子导航
        public boolean nextEnabled = true;
        //是否显示图标
        public boolean iconEnabled = false;
        //选中状态
        public boolean isSelected = false;
        public int state = -1;
        //是否只读，只读时半透明显示
        public boolean readOnly = false;
        public int index = -1;
        //自定义标题字体大小
        public float titleFontSize = -1;
        //自定义子描述字体大小
        public float descFontSize = -1;
        //自定义值字体大小
        public float valueFontSize = -1;
        //进度
        public int progress = -1;

        public int viewLayoutId = -1;
        public int padding = 0;

        //值背景
        public int valueBackgroundRes = -1;

        public int nextIconRes = -1;
        public int nextIconPadding = 0;
    }

    /**
     * Caches the row's text views so getView does not search for them on every bind.
     */
    private static class ListItemViewHolder {
        TextView tvTitle;
        TextView tvDesc;
        View vDisable;
        /**
         * Sizes are captured in pixels from getTextSize and restored with COMPLEX_UNIT_PX.
         */
        float defaultTitleSize;
        float defaultDescSize;


        private void setupView(View view) {
            if (view != null) {
                try {
                    tvTitle = view.findViewById(R.id.tv_title);
                    if (tvTitle != null) {
                        defaultTitleSize = tvTitle.getTextSize();
                    }
                    // The description view is optional in the row layout and stays null when
                    // absent.
                    View desc = view.findViewById(R.id.tv_desc);
                    if (desc != null) {
                        tvDesc = (TextView) desc;
                        defaultDescSize = tvDesc.getTextSize();
                    }
                    // The whole row is dimmed to half alpha for read-only items.
                    vDisable = view;
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }

        private void loadView(XListAdapterItem item) {
            try {
                if (item.titleFontSize != -1) {
                    tvTitle.setTextSize(item.titleFontSize);
                } else {
                    tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, defaultTitleSize);
                }
                if (item.descFontSize != -1) {
                    if (tvDesc != null) {
                        tvDesc.setTextSize(item.descFontSize);
                    }
                } else if (tvDesc != null) {
                    tvDesc.setTextSize(TypedValue.COMPLEX_UNIT_PX, defaultDescSize);
                }
                // tvTitle must exist in the layout; any exception is printed and leaves the row
                // partly bound.
                tvTitle.setText(item.title);
                vDisable.setAlpha(item.readOnly ? 0.5F : 1.0F);
                if (tvDesc != null) {
                    // An empty description hides the view but leaves its old text in place.
                    if (TextUtils.isEmpty(item.desc)) {
                        tvDesc.setVisibility(View.GONE);
                    } else {
                        tvDesc.setVisibility(View.VISIBLE);
                        tvDesc.setText(item.desc);
                    }
                }

            } catch (Exception ex) {
                ex.printStackTrace();
            }

        }
    }
}
