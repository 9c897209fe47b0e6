/*
 * Generic RecyclerView adapter over a caller-supplied list. Subclasses name the item layout for
 * each view type and fill each row in bindData. This class inflates rows into RecyclerViewHolder
 * and passes bindData the item at the bound position. The list is stored as given, so later
 * changes to it show only after the usual notify calls.
 */
package com.cyvinex.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import java.util.List;

/**
 * RecyclerView通用适配器
 *
 */
public abstract class BaseRecyclerAdapter<T> extends RecyclerView.Adapter<RecyclerViewHolder> {
    protected final Context mContext;
    protected final List<T> mData;

    public BaseRecyclerAdapter(Context context, List<T> list) {
        mContext = context;
        mData = list;
    }

    @NonNull
    @Override
    public RecyclerViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row itself, and passing parent still
        // applies the layout's own LayoutParams.
        return new RecyclerViewHolder(LayoutInflater.from(mContext).inflate(getItemLayoutId(viewType), parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerViewHolder holder, int position) {
        bindData(holder, position, mData.get(position));
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows, so onBindViewHolder is never asked for a position of a
        // null list.
        return mData == null ? 0 : mData.size();
    }

    /**
     * 绑定数据
     */
    public abstract void bindData(RecyclerViewHolder holder, int position, T item);

    /**
     * item布局的资源id
     */
    public abstract int getItemLayoutId(int viewType);
}
