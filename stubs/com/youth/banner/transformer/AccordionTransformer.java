// Stand-in for the banner library v1 (com.youth.banner), not served by any Maven registry; v2 has
// another API. One page transition: position is 0 for the shown page, -1 / +1 one page left / right.
package com.youth.banner.transformer;

import android.support.v4.view.ViewPager;
import android.view.View;

public class AccordionTransformer implements ViewPager.PageTransformer {
    @Override
    public void transformPage(View page, float position) {
        // squeeze the leaving page toward its outer edge
        page.setPivotX(position < 0 ? 0 : page.getWidth());
        page.setScaleX(position < 0 ? 1f + position : 1f - position);
    }
}
