package com.cyvinex.views.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cyvinex.base.webview.AgentWebActivity;
import com.cyvinex.views.R;
import com.cyvinex.views.fragment.AboutFragment;
import com.cyvinex.views.fragment.HomeFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TabHomeActivityTest {

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void tabsAndAbout() {
        TabHomeActivity a = Robolectric.buildActivity(TabHomeActivity.class).setup().get();
        ViewGroup tabs = a.findViewById(R.id.tab_bar);
        assertEquals(3, tabs.getChildCount());
        String[] names = {"首页", "我的", "关于"};
        for (int i = 0; i < 3; i++) {
            assertEquals(names[i], ((TextView) tabs.getChildAt(i)).getText().toString());
        }
        assertTrue(a.getSupportFragmentManager().findFragmentById(R.id.tab_container) instanceof HomeFragment);

        tabs.getChildAt(2).performClick();
        assertTrue(a.getSupportFragmentManager().findFragmentById(R.id.tab_container) instanceof AboutFragment);
        assertEquals("版本号：1.0.0", text(a, R.id.version));
        assertEquals("© " + Calendar.getInstance().get(Calendar.YEAR) + " 版权所有", text(a, R.id.copyright));

        ViewGroup items = a.findViewById(R.id.about_list);
        // before, together with the time read after the click, brackets the shop URL's v
        // parameter, which proves v is the current time in milliseconds taken when the row is
        // clicked.
        long before = System.currentTimeMillis();
        items.getChildAt(0).performClick();
        // Robolectric hands back and removes the oldest started intent not yet read, so each
        // click's intent is read right after that click.
        Intent shop = shadowOf(a).getNextStartedActivity();
        assertEquals(AgentWebActivity.class.getName(), shop.getComponent().getClassName());
        String url = shop.getStringExtra("key_url");
        assertTrue(url, url.matches("https://catering\\.shop\\.example/index\\.html\\?v=\\d+&app=android/#/user/shop/index"));
        // Keeps only the digits between "v=" and the next "&"; for "...index.html?v=123&app=..."
        // this gives 123.
        long v = Long.parseLong(url.replaceAll(".*v=(\\d+)&.*", "$1"));
        assertTrue(v >= before && v <= System.currentTimeMillis());

        items.getChildAt(1).performClick();
        Intent home = shadowOf(a).getNextStartedActivity();
        assertEquals(AgentWebActivity.class.getName(), home.getComponent().getClassName());
        assertEquals("http://www.vendor.example/", home.getStringExtra("key_url"));
    }
}
