/*
 * Drag-to-reorder grid of the video channel editor; works like DragGridView on a
 * VideoDragAdapter.
 */
package com.belvaren.adapter.editcolumn;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Drag grid for the video channel editor; it keeps the base drag handling and only routes the
 * adapter calls to a VideoDragAdapter.
 */
public class VideoDragGridView extends DragGridView {

    public VideoDragGridView(Context context) {
        super(context);
    }

    public VideoDragGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The adapter is cast to VideoDragAdapter, so an adapter of any other type throws
     * ClassCastException on the first drag.
     */
    @Override
    protected void reorderItems(int from, int to) {
        ((VideoDragAdapter) getAdapter()).reorderItems(from, to);
    }

    /**
     * Same cast as reorderItems; the hidden position goes to the video adapter.
     */
    @Override
    protected void setHideItem(int position) {
        ((VideoDragAdapter) getAdapter()).setHideItem(position);
    }
}
