/*
 * RecyclerView adapter over a list of PaletteDrawableData. Each item_filter row gets its entry's
 * image resource and title, and a tap is reported by adapter position to an optional listener. The
 * list is held by reference, so a caller that changes it must notify the adapter.
 */
package irs.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import irs.ThermalDI.PaletteDrawableData;
import irs.TinView.R;

import java.util.List;

/**
 * The palettes of the palette popup: each item shows the palette's strip and title, and a tap
 * reports the item's position.
 */
public class PaletteImgAdapter extends RecyclerView.Adapter<PaletteImgAdapter.ViewHolder> {

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    private final Context context;
    private final List<PaletteDrawableData> list;
    /**
     * May be null; taps are then ignored.
     */
    private final OnItemClickListener listener;

    public PaletteImgAdapter(Context context, List<PaletteDrawableData> list, OnItemClickListener listener) {
        this.context = context;
        this.list = list;
        this.listener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_filter, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        PaletteDrawableData data = list.get(position);
        holder.image.setImageResource(data.getImg());
        holder.name.setText(data.getTitleName());
        // A new click listener is set on every bind, so a tap always refers to this holder's
        // current item.
        holder.itemView.setOnClickListener(v -> {
            if (listener != null) {
                // The position is read at tap time rather than captured at bind, so it stays right
                // after items move; it is RecyclerView.NO_POSITION (-1) while the item is being
                // removed.
                listener.onItemClick(holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Finds the two child views once per row so binds skip findViewById.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView image;
        TextView name;

        ViewHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.Background_iv);
            name = itemView.findViewById(R.id.tv_Name);
        }
    }
}
