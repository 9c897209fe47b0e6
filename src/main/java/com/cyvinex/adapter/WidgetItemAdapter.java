/*
 * Fills recycler rows for a list of page entries from the widget item layout, with the page name
 * as the text and its extra value as the icon resource.
 */
package com.cyvinex.adapter;

import android.content.Context;

import com.cyvinex.views.R;
import com.xuexiang.xpage.model.PageInfo;

import java.util.List;

/**
 * 控件item适配器
 *
 */
public class WidgetItemAdapter extends BaseRecyclerAdapter<PageInfo> {

    public WidgetItemAdapter(Context context, List<PageInfo> pageInfoList) {
        super(context, pageInfoList);
    }

    @Override
    public void bindData(RecyclerViewHolder holder, int position, PageInfo pageInfo) {
        holder.getTextView(R.id.item_name).setText(pageInfo.getName());
        // An extra of 0 means no icon, so the image is cleared and a recycled row does not keep an
        // earlier page's icon.
        if (pageInfo.getExtra() != 0) {
            holder.getImageView(R.id.item_icon).setImageResource(pageInfo.getExtra());
        } else {
            holder.getImageView(R.id.item_icon).setImageDrawable(null);
        }
    }

    @Override
    public int getItemLayoutId(int viewType) {
        return R.layout.layout_widget_item;
    }
}
