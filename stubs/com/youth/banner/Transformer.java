// Stand-in for the banner library v1 (com.youth.banner), not served by any Maven registry; v2 has
// another API. The page transitions this project picks from.
package com.youth.banner;

import android.support.v4.view.ViewPager.PageTransformer;

import com.youth.banner.transformer.AccordionTransformer;
import com.youth.banner.transformer.CubeInTransformer;
import com.youth.banner.transformer.CubeOutTransformer;
import com.youth.banner.transformer.DepthPageTransformer;
import com.youth.banner.transformer.FlipHorizontalTransformer;
import com.youth.banner.transformer.FlipVerticalTransformer;
import com.youth.banner.transformer.ScaleInOutTransformer;
import com.youth.banner.transformer.TabletTransformer;

/**
 * Only eight transitions are listed here, while the library's Transformer also offers others such
 * as Default, Stack, ZoomIn and ZoomOut.
 */
public class Transformer {
    public static final Class<? extends PageTransformer> Accordion = AccordionTransformer.class;
    public static final Class<? extends PageTransformer> CubeIn = CubeInTransformer.class;
    public static final Class<? extends PageTransformer> CubeOut = CubeOutTransformer.class;
    public static final Class<? extends PageTransformer> DepthPage = DepthPageTransformer.class;
    public static final Class<? extends PageTransformer> FlipHorizontal = FlipHorizontalTransformer.class;
    public static final Class<? extends PageTransformer> FlipVertical = FlipVerticalTransformer.class;
    public static final Class<? extends PageTransformer> ScaleInOut = ScaleInOutTransformer.class;
    public static final Class<? extends PageTransformer> Tablet = TabletTransformer.class;
}
