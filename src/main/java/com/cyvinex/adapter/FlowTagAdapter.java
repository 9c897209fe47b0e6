/*
 * Binds a list of strings to tag views in a flow layout: each item inflates the tag item layout,
 * and its tv_tag text view, used as the holder, receives the string.
 */
package com.cyvinex.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.cyvinex.views.R;
import com.xuexiang.xui.widget.flowlayout.BaseTagAdapter;

/**
 * Flow标签适配器
 *
 */
public class FlowTagAdapter extends BaseTagAdapter<String, TextView> {


    public FlowTagAdapter(Context context) {
        super(context);
    }

    @Override
    protected TextView newViewHolder(View view) {
        // The holder is the text view itself, so convert sets the text with no further lookup.
        return view.findViewById(R.id.tv_tag);
    }

    @Override
    protected void convert(TextView holder, String data, int position) {
        holder.setText(data);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.adapter_item_tag;
    }

}
