// Stand-in for XUI's grouped list widget (com.xuexiang.xui.widget.grouplist), not served by any
// Maven registry: a vertical LinearLayout holding one clickable text row per item.
package com.xuexiang.xui.widget.grouplist;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class XUIGroupListView extends LinearLayout {

    public XUIGroupListView(Context context) {
        this(context, null);
    }

    public XUIGroupListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public static Section newSection(Context context) {
        return new Section(context);
    }

    /**
     * A row showing the text, white with dark text, at least 48dp high.
     */
    public TextView createItemView(CharSequence text) {
        TextView item = new TextView(getContext());
        int padding = dp(16);
        item.setPadding(padding, 0, padding, 0);
        item.setMinHeight(dp(48));
        item.setGravity(Gravity.CENTER_VERTICAL);
        item.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        item.setTextColor(Color.rgb(0x33, 0x33, 0x33));
        item.setBackgroundColor(Color.WHITE);
        item.setText(text);
        return item;
    }

    private int dp(int value) {
        return Math.round(value * getResources().getDisplayMetrics().density);
    }

    /**
     * Collects item views with their click listeners until addTo puts them into a list view.
     */
    public static class Section {
        private final Context mContext;
        private final List<View> mItemViews = new ArrayList<>();
        private final List<View.OnClickListener> mListeners = new ArrayList<>();

        public Section(Context context) {
            mContext = context;
        }

        public Section addItemView(View itemView, View.OnClickListener listener) {
            mItemViews.add(itemView);
            mListeners.add(listener);
            return this;
        }

        public void addTo(XUIGroupListView groupListView) {
            for (int i = 0; i < mItemViews.size(); i++) {
                View itemView = mItemViews.get(i);
                View.OnClickListener listener = mListeners.get(i);
                if (listener != null) {
                    itemView.setOnClickListener(listener);
                }
                LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                // a one-pixel gap lets the group's background show as a divider between rows
                params.bottomMargin = 1;
                groupListView.addView(itemView, params);
            }
        }
    }
}
