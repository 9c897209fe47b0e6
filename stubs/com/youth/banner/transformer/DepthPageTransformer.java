// Stand-in for the banner library v1 (com.youth.banner), not served by any Maven registry; v2 has
// another API. One page transition: position is 0 for the shown page, -1 / +1 one page left / right.
package com.youth.banner.transformer;

import android.support.v4.view.ViewPager;
import android.view.View;

public class DepthPageTransformer implements ViewPager.PageTransformer {
    @Override
    public void transformPage(View page, float position) {
        // the left page slides away; the right page fades and grows in from behind
        if (position <= 0 || position >= 1) {
            page.setAlpha(position >= 1 ? 0f : 1f);
            page.setTranslationX(0);
            page.setScaleX(1f);
            page.setScaleY(1f);
        } else {
            float scale = 0.75f + 0.25f * (1f - position);
            page.setAlpha(1f - position);
            page.setTranslationX(page.getWidth() * -position);
            page.setScaleX(scale);
            page.setScaleY(scale);
        }
    }
}
