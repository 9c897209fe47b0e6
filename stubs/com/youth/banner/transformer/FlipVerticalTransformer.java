// Stand-in for the banner library v1 (com.youth.banner), not served by any Maven registry; v2 has
// another API. One page transition: position is 0 for the shown page, -1 / +1 one page left / right.
package com.youth.banner.transformer;

import android.support.v4.view.ViewPager;
import android.view.View;

public class FlipVerticalTransformer implements ViewPager.PageTransformer {
    @Override
    public void transformPage(View page, float position) {
        // page stays in place and flips around its horizontal axis; the back half is hidden
        page.setTranslationX(page.getWidth() * -position);
        page.setRotationX(-180f * position);
        page.setAlpha(Math.abs(position) < 0.5f ? 1f : 0f);
    }
}
