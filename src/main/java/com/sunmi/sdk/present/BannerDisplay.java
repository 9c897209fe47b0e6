/*
 * Shows a rotating image carousel on a secondary presentation display. The static init looks up
 * that display through ScreenManager and returns null when there is none. onCreate inflates the
 * layout and configures the Banner with a Picasso image loader and autoplay every 5000 ms. load
 * then gives it image paths, picks a transition and starts it. mBanner is assigned only in
 * onCreate, so load needs the presentation to have been created first.
 */
package com.sunmi.sdk.present;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.sunmi.sdk.BasePresentation;
import com.sunmi.sdk.R;
import com.sunmi.sdk.utils.ScreenManager;
import com.youth.banner.Banner;
import com.youth.banner.Transformer;
import com.youth.banner.loader.ImageLoader;

import java.util.List;

public class BannerDisplay extends BasePresentation {

    public BannerDisplay(Context outerContext, Display display) {
        super(outerContext, display);
    }

    private Banner mBanner;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.banner_display_layout);
        mBanner = findViewById(R.id.banner);
        // 设置banner样式
        mBanner.setBannerStyle(0);
        // 设置图片加载器
        mBanner.setImageLoader(new ImageLoader() {
            @Override
            public void displayImage(Context context, Object path, ImageView imageView) {
                // Each path is cast to String, so every element passed to load must be a String
                // image location that Picasso can load.
                Picasso.get().load((String) path).into(imageView);
            }
        });
        // 设置自动轮播
        mBanner.isAutoPlay(true);
        // 设置轮播时间
        mBanner.setDelayTime(5000);
        // 设置指示器位置（当banner模式中有指示器时）
        mBanner.setIndicatorGravity(6);
    }

    public static BannerDisplay init(Context ctx) {
        ScreenManager screenManager = ScreenManager.getInstance();
        screenManager.init(ctx);
        Display presentationDisplays = screenManager.getPresentationDisplays();
        if (presentationDisplays == null) {
            return null;
        }
        return new BannerDisplay(ctx, presentationDisplays);
    }


    public void load(List<String> list) {
        mBanner.setImages(list);
        // The same list is also used for the titles, so each slide's title is its own path string.
        mBanner.setBannerTitles(list);

        //设置banner动画效果
        Class[] transformers = {Transformer.Accordion, Transformer.CubeIn, Transformer.CubeOut, Transformer.DepthPage,
                Transformer.FlipHorizontal, Transformer.FlipVertical, Transformer.ScaleInOut, Transformer.Tablet
        };
        int ran = (int) (Math.random() * 100);
        // ran is 0 to 99 and there are eight transformers; for example, ran 42 gives 42 % 8 = 2,
        // which picks CubeOut.
        int position = ran % transformers.length;

        mBanner.setBannerAnimation(transformers[position]);
        Log.d("BannerDisplay", transformers[position].getSimpleName());
        mBanner.start();

    }
}
