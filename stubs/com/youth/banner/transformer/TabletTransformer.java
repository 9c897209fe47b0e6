// Stand-in for the banner library v1 (com.youth.banner), not served by any Maven registry; v2 has
// another API. One page transition: position is 0 for the shown page, -1 / +1 one page left / right.
package com.youth.banner.transformer;

import android.support.v4.view.ViewPager;
import android.view.View;

public class TabletTransformer implements ViewPager.PageTransformer {
    @Override
    public void transformPage(View page, float position) {
        // pages tilt away like a tablet turned sideways
        page.setPivotX(page.getWidth() * 0.5f);
        page.setPivotY(page.getHeight() * 0.5f);
        page.setRotationY(-30f * position);
    }
}
