/*
 * Each GridItem's path is used as a palette name: getView shows the preview that
 * PaletteSelectPresenter holds for that name or, failing that, an image made from the palette
 * itself, labelled with the name. notifyDataChanged swaps in a new list, and rotationAngle is
 * applied to every preview as views are bound.
 */
package com.ixbeza.widget.sticky.stickyheadergridview;

import IR.PelroLor.Palette;
import IR.PelroLor.Palettes;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixbeza.ir.vision.IRFrame;

import irs.TinView.PaletteSelectPresenter;
import irs.TinView.R;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * The palette screen's grid: each item's path is a palette name, shown with the current frame
 * in that palette (from PaletteSelectPresenter) or, without a frame, with the palette's strip.
 */
public class PaletteGridAdapter extends BaseAdapter {
    /**
     * In degrees and read only in getView, so a change shows on rows bound after it, for example
     * after notifyDataSetChanged.
     */
    public int rotationAngle = 0;
    private final WeakReference<Activity> activity;
    private List<GridItem> list;

    public PaletteGridAdapter(WeakReference<Activity> activity, List<GridItem> list, IRFrame frame) {
        this.activity = activity;
        this.list = list;
    }

    public void notifyDataChanged(List<GridItem> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they change when the list is reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(activity.get()).inflate(R.layout.grid_palette_item, parent, false);
        }
        String name = list.get(position).getPath();
        ImageView image = convertView.findViewById(R.id.iv_palette_preview);
        Bitmap preview = null;
        // A null reference and a reference whose bitmap is gone both send the lookup on to the
        // palette.
        WeakReference<Bitmap> ref = PaletteSelectPresenter.getInstance().getPreviewImage(name);
        if (ref != null) {
            preview = ref.get();
        }
        if (preview == null) {
            Palette palette = Palettes.getByPaletteName(name);
            if (palette != null) {
                preview = Palette.makePaletteImage(palette);
            }
        }
        // Also set when preview is null, so a recycled row never keeps the previous palette's
        // image.
        image.setImageBitmap(preview);
        image.setRotation(rotationAngle);
        ((TextView) convertView.findViewById(R.id.tv_palette_name)).setText(name);
        return convertView;
    }
}
