// Stand-in for the banner library v1 (com.youth.banner), not served by any Maven registry; v2 has
// another API. One page transition: position is 0 for the shown page, -1 / +1 one page left / right.
package com.youth.banner.transformer;

import android.support.v4.view.ViewPager;
import android.view.View;

public class ScaleInOutTransformer implements ViewPager.PageTransformer {
    @Override
    public void transformPage(View page, float position) {
        // pages shrink toward their outer edge as they leave
        float scale = Math.max(0f, 1f - Math.abs(position));
        page.setPivotX(position < 0 ? 0 : page.getWidth());
        page.setPivotY(page.getHeight() * 0.5f);
        page.setScaleX(scale);
        page.setScaleY(scale);
    }
}
