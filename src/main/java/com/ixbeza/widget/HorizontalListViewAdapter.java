/*
 * Adapter for a horizontal list of titled icons, built from either drawable resource IDs or ready
 * bitmaps; the constructor used sets IconIsResource to choose between them. getView inflates or
 * reuses a row and marks it selected when its position equals selectIndex. It then sets the title
 * and the icon, scaling resource drawables to a thumbnail 100 pixels high on each call. The item
 * count comes from the titles array, so the icon array must have at least as many entries.
 */
package com.ixbeza.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.media.ThumbnailUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixbeza.util.BitmapUtil;

import irs.TinView.R;

public class HorizontalListViewAdapter extends BaseAdapter {

    /**
     * -1 means no row is selected; setSelectIndex only stores the value, so the list must be
     * redrawn before the change shows.
     */
    private int selectIndex = -1;

    private int count = 0;

    private String[] mTitles;
    private int[] mIconIDs;
    private Context mContext;
    private LayoutInflater mInflater;

    private Boolean IconIsResource = true;

    /**
     * icons is used only when the adapter is built with bitmaps; iconBitmap holds the last icon
     * that getView set.
     */
    Bitmap[] icons;
    Bitmap iconBitmap;

    public HorizontalListViewAdapter(Context context, String[] titles, int[] iconIDs) {
        mContext = context;
        mIconIDs = iconIDs;
        mTitles = titles;
        mInflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        count = titles.length;
    }

    public HorizontalListViewAdapter(Context context, String[] titles, Bitmap[] iconBitmaps) {
        IconIsResource = false;
        mContext = context;
        icons = iconBitmaps;
        mTitles = titles;
        mInflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        count = titles.length;
    }

    @Override
    public int getCount() {
        return  count;
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Rows are recycled: a new view gets a ViewHolder in its tag, and a reused view reads the
        // holder back instead of looking up its child views again.
        if (convertView == null) {
            holder = new ViewHolder();
            LayoutInflater inflater = mInflater;
            View view = inflater.inflate(R.layout.com_horizontal_list_item, null);
            holder.mImage = (ImageView) view.findViewById(R.id.img_list_item);
            holder.mTitle = (TextView) view.findViewById(R.id.text_list_item);
            holder.view_Selected = view.findViewById(R.id.view_Selected);
            view.setTag(holder);
            convertView = view;
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Selection is set in both branches because a recycled view may still carry the state of
        // an earlier row.
        if(position == selectIndex){
            convertView.setSelected(true);
            holder.view_Selected.setVisibility(View.VISIBLE);
        }else{
            convertView.setSelected(false);
            holder.view_Selected.setVisibility(View.GONE);
        }
        holder.mTitle.setText(mTitles[position]);

        if(IconIsResource){
            // The thumbnail is rebuilt from the drawable each time the row is shown; nothing is
            // cached.
            iconBitmap = getPropThumnail(mIconIDs[position]);
        }else {
            iconBitmap = icons[position];
        }
        holder.mImage.setImageBitmap(iconBitmap);
        return convertView;
    }

    private static class ViewHolder {
        private ImageView mImage;
        private TextView mTitle;
        private View view_Selected;
    }

    /***
     * 获得属性栏缩略图
     */
    private Bitmap getPropThumnail(int drawable) {
        Drawable d = mContext.getResources().getDrawable(drawable);
        Bitmap b = BitmapUtil.drawableToBitmap(d);
        // Keeps the aspect ratio at height 100; for example, a 300x150 drawable gives a 200x100
        // thumbnail, and integer division truncates the width.
        Bitmap bb = ThumbnailUtils.extractThumbnail(b, b.getWidth() * 100 / b.getHeight(), 100);
        return bb;
    }

    public void setSelectIndex(int i) {
        selectIndex = i;
    }

}
