/*
 * Row holder that caches view lookups by id, so a recycled row runs findViewById once per id
 * however often it is bound. getTextView and getImageView cast the cached view to their type.
 */
package com.cyvinex.adapter;

import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * RecyclerView通用ViewHolder，查找过的控件缓存起来
 *
 */
public class RecyclerViewHolder extends RecyclerView.ViewHolder {
    private final SparseArray<View> mViews = new SparseArray<>();

    public RecyclerViewHolder(View itemView) {
        super(itemView);
    }

    public TextView getTextView(int id) {
        return (TextView) findView(id);
    }

    public ImageView getImageView(int id) {
        return (ImageView) findView(id);
    }

    private View findView(int id) {
        View view = mViews.get(id);
        if (view == null) {
            view = itemView.findViewById(id);
            // When the id is absent, null is stored, and the next call sees null and searches the
            // row again.
            mViews.put(id, view);
        }
        return view;
    }
}
