/*
 * ListView adapter for the second screen's order list, where each row shows a MenusBean's name,
 * num and price. The list is stored as passed in. Rows are reused through convertView with a
 * ViewHolder kept in the tag, so findViewById runs only when a row is first inflated.
 */
package com.sunmi.sdk.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sunmi.sdk.R;
import com.sunmi.sdk.bean.MenusBean;

import java.util.List;

/**
 * 副屏订单列表：每行显示名称、数量、价格
 */
public class PresentMenusAdapter extends BaseAdapter {

    private final Context context;
    private final List<MenusBean> menus;

    public PresentMenusAdapter(Context context, List<MenusBean> menus) {
        this.context = context;
        this.menus = menus;
    }

    @Override
    public int getCount() {
        // The list passed in must not be null.
        return menus.size();
    }

    @Override
    public Object getItem(int position) {
        return menus.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids do not stay with their items when the list
        // changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_menus_layout, parent, false);
            holder = new ViewHolder();
            holder.tvName = convertView.findViewById(R.id.tv_name);
            holder.tvNum = convertView.findViewById(R.id.tv_num);
            holder.tvPrice = convertView.findViewById(R.id.tv_price);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        MenusBean bean = menus.get(position);
        holder.tvName.setText(bean.name);
        // num and price are Strings, so setText shows them as text; an int passed here would be
        // read as a resource id.
        holder.tvNum.setText(bean.num);
        holder.tvPrice.setText(bean.price);
        return convertView;
    }

    static class ViewHolder {
        TextView tvName;
        TextView tvNum;
        TextView tvPrice;
    }
}
