/*
 * Implemented by the adapter given to StickyGridHeadersGridView, which casts to it to group the
 * items and fetch their header views.
 */
package com.ixbeza.widget.sticky.stickygridheaders;

import android.view.View;
import android.view.ViewGroup;

/**
 * An adapter whose items fall into groups: consecutive items with the same header id share one
 * header, which StickyGridHeadersGridView shows across the row above them.
 */
public interface StickyGridHeadersSimpleAdapter {

    /**
     * Neighbours are compared by ==; equal ids that are not adjacent get separate headers.
     */
    long getHeaderId(int position);

    /**
     * The header view of the group that holds the item at position.
     */
    View getHeaderView(int position, View convertView, ViewGroup parent);
}
