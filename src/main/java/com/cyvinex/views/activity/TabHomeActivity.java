/*
 * Native home screen with a bottom tab bar built at runtime. The bar holds one equal-width
 * TextView per class in mPages, each labelled with that class's @Page name. Tapping a tab
 * recolours the bar and puts a fresh instance of the matching class into tab_container. Tab i
 * always maps to mPages[i], because tabs are added in array order and selectTab indexes both with
 * the same number.
 */
package com.cyvinex.views.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyvinex.views.R;
import com.cyvinex.views.fragment.AboutFragment;
import com.cyvinex.views.fragment.HomeFragment;
import com.cyvinex.views.fragment.UserFragment;
import com.xuexiang.xpage.annotation.Page;

/**
 * 原生首页：底部Tab切换首页、我的、关于，Tab名称取自页面的@Page名称
 */
public class TabHomeActivity extends AppCompatActivity {
    private static final int COLOR_SELECTED = Color.rgb(0x19, 0x76, 0xD2);
    private static final int COLOR_NORMAL = Color.rgb(0x75, 0x75, 0x75);

    private final Class<?>[] mPages = {HomeFragment.class, UserFragment.class, AboutFragment.class};
    private LinearLayout mTabBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tab_home);
        mTabBar = findViewById(R.id.tab_bar);
        // Converts 12dp to pixels; for example, at density 2.0 this gives 24px of padding above
        // and below.
        int padding = Math.round(12 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < mPages.length; i++) {
            final int index = i;
            TextView tab = new TextView(this);
            tab.setText(mPages[i].getAnnotation(Page.class).name());
            tab.setGravity(Gravity.CENTER);
            tab.setPadding(0, padding, 0, padding);
            tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            tab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectTab(index);
                }
            });
            // Width 0 with weight 1 splits the bar equally, so three tabs each take a third.
            mTabBar.addView(tab, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        }
        selectTab(0);
    }

    /**
     * 切换到第index个Tab，替换容器中的页面
     */
    private void selectTab(int index) {
        for (int i = 0; i < mTabBar.getChildCount(); i++) {
            TextView tab = (TextView) mTabBar.getChildAt(i);
            tab.setSelected(i == index);
            tab.setTextColor(i == index ? COLOR_SELECTED : COLOR_NORMAL);
        }
        // A new instance is made on every switch, so a tab keeps no fragment state across
        // switches. commitNow applies the replace before selectTab returns.
        Fragment fragment = Fragment.instantiate(this, mPages[index].getName());
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.tab_container, fragment)
                .commitNow();
    }
}
