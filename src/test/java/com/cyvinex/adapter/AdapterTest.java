/*
 * Builds the two list adapters against a plain FrameLayout parent and checks the rows they
 * produce. FlowTagAdapter renders each added tag in its tv_tag TextView. WidgetItemAdapter binds a
 * PageInfo's name into item_name and, when the PageInfo has an extra, uses it as the item_icon
 * drawable.
 */
package com.cyvinex.adapter;

import android.content.Context;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvinex.views.R;
import com.xuexiang.xpage.model.PageInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AdapterTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final FrameLayout parent = new FrameLayout(context);

    @Test
    public void flowTags() {
        FlowTagAdapter adapter = new FlowTagAdapter(context);
        adapter.addTags(Arrays.asList("a", "b"));
        assertEquals(2, adapter.getCount());
        // A null convertView makes getView inflate a new row, so position 1 must show the second
        // added tag.
        assertEquals("b", ((TextView) adapter.getView(1, null, parent).findViewById(R.id.tv_tag)).getText().toString());
    }

    @Test
    public void widgetItems() {
        int icon = android.R.drawable.ic_menu_add;
        // Only the first PageInfo carries an extra. The loop therefore expects that drawable on
        // row 0 and no drawable on row 1.
        WidgetItemAdapter adapter = new WidgetItemAdapter(context, Arrays.asList(
                new PageInfo("首页").setExtra(icon), new PageInfo("关于")));
        assertEquals(2, adapter.getItemCount());
        String[] names = {"首页", "关于"};
        for (int i = 0; i < 2; i++) {
            // A new holder for each position keeps row 0's icon from lingering into the
            // null-drawable check on row 1.
            RecyclerViewHolder holder = adapter.createViewHolder(parent, 0);
            adapter.bindViewHolder(holder, i);
            assertEquals(names[i], holder.getTextView(R.id.item_name).getText().toString());
            ImageView img = holder.getImageView(R.id.item_icon);
            if (i == 0) {
                // getCreatedFromResId ties the bound drawable back to the resource id given as the
                // extra.
                assertEquals(icon, shadowOf(img.getDrawable()).getCreatedFromResId());
            } else {
                assertNull(img.getDrawable());
            }
        }
    }
}
