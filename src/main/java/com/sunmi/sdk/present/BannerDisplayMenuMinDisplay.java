/*
 * Shows an image carousel beside a running order list and its totals on a secondary display. init
 * returns null when ScreenManager finds no presentation display. onCreate configures the Banner as
 * the plain banner screen does, then initView binds the list and the total fields. update replaces
 * the order lines in place, scrolls to the newest one and writes the count and amounts, while load
 * sets the carousel images and a random transition.
 */
package com.sunmi.sdk.present;

import android.content.Context;
import android.os.Bundle;
import android.view.Display;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.sunmi.sdk.BasePresentation;
import com.sunmi.sdk.R;
import com.sunmi.sdk.adapter.PresentMenusAdapter;
import com.sunmi.sdk.bean.MenusBean;
import com.sunmi.sdk.utils.ScreenManager;
import com.youth.banner.Banner;
import com.youth.banner.Transformer;
import com.youth.banner.loader.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class BannerDisplayMenuMinDisplay extends BasePresentation {

    private Banner mBanner;
    private ListView mLv;
    private TextView tvMenusLeft1;
    private TextView tvMenusRight1;
    private TextView tvOrderMoney;
    private TextView tvDiscountMoney;
    private TextView tvPayMoney;
    private PresentMenusAdapter menusAdapter;
    /**
     * menusAdapter is built over this same instance, so update must change the list's contents
     * rather than replace it, or the list view stops seeing changes.
     */
    private List<MenusBean> menus = new ArrayList<MenusBean>();

    public BannerDisplayMenuMinDisplay(Context outerContext, Display display) {
        super(outerContext, display);
    }

    public static BannerDisplayMenuMinDisplay init(Context ctx) {
        ScreenManager screenManager = ScreenManager.getInstance();
        screenManager.init(ctx);
        Display presentationDisplays = screenManager.getPresentationDisplays();
        if (presentationDisplays == null) {
            return null;
        }
        return new BannerDisplayMenuMinDisplay(ctx, presentationDisplays);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.banner_display_menu_min_layout);
        mBanner = findViewById(R.id.banner);
        // 设置banner样式
        mBanner.setBannerStyle(0);
        // 设置图片加载器
        mBanner.setImageLoader(new ImageLoader() {
            @Override
            public void displayImage(Context context, Object path, ImageView imageView) {
                Picasso.get().load((String) path).into(imageView);
            }
        });
        // 设置自动轮播
        mBanner.isAutoPlay(true);
        // 设置轮播时间
        mBanner.setDelayTime(5000);
        // 设置指示器位置（当banner模式中有指示器时）
        mBanner.setIndicatorGravity(6);

        // This runs after setContentView so that findViewById can find the list and text views.
        initView();
    }

    private void initView() {
        mLv = findViewById(R.id.lv);
        menusAdapter = new PresentMenusAdapter(getContext(), menus);
        mLv.setAdapter(menusAdapter);

        tvMenusLeft1 = findViewById(R.id.tv_menus_left1);
        tvMenusRight1 = findViewById(R.id.tv_menus_right1);

        tvOrderMoney = findViewById(R.id.orderMoney);
        tvDiscountMoney = findViewById(R.id.discountMoney);
        tvPayMoney = findViewById(R.id.payMoney);
    }

    /***
     *
     * @param quantity 数量
     * @param orderTotal 总价（优惠前）
     * @param payMoney 实付款
     */
    public void update(List<MenusBean> json, String quantity, String orderTotal, String payMoney, String modifyOrderDiscount) {
        // If update runs before onCreate, only this list changes; initView later builds the
        // adapter over the already filled list.
        menus.clear();
        menus.addAll(json);
        scroll();
        setSMView(quantity, orderTotal, payMoney, modifyOrderDiscount);
    }

    private void scroll() {
        // menusAdapter stays null until onCreate, so the refresh is skipped until the views exist.
        if (menusAdapter != null) {
            menusAdapter.notifyDataSetChanged();
            // Jumps and then smooth-scrolls to the last item so the most recently added line is
            // visible; with three items, both calls target position 2.
            mLv.setSelection(menusAdapter.getCount() - 1);
            mLv.smoothScrollToPosition(menusAdapter.getCount() - 1);
        }
    }

    /**
     * Each view is null-checked for the same reason as in scroll; orderTotal is written twice, to
     * the summary line and to the order amount field.
     */
    private void setSMView(String quantity, String orderTotal, String payMoney, String modifyOrderDiscount) {
        if (tvMenusLeft1 != null) {
            tvMenusLeft1.setText("共计: " + quantity + "项");
        }
        if (tvMenusRight1 != null) {
            tvMenusRight1.setText("合计: " + orderTotal);
        }

        if (tvOrderMoney != null) {
            tvOrderMoney.setText(orderTotal);
        }
        if (tvDiscountMoney != null) {
            tvDiscountMoney.setText(modifyOrderDiscount);
        }
        if (tvPayMoney != null) {
            tvPayMoney.setText(payMoney);
        }
    }


    public void load(List<String> list, String jsonItems) {
        mBanner.setImages(list);
        mBanner.setBannerTitles(list);

        //设置banner动画效果
        Class[] transformers = {Transformer.Accordion, Transformer.CubeIn, Transformer.CubeOut, Transformer.DepthPage,
                Transformer.FlipHorizontal, Transformer.FlipVertical, Transformer.ScaleInOut, Transformer.Tablet
        };
        // This is the same pick as on the plain banner screen: ran in 0 to 99 modulo the eight
        // transformers, so 17 gives index 1, CubeIn.
        int ran = (int) (Math.random() * 100);
        int position = ran % transformers.length;

        mBanner.setBannerAnimation(transformers[position]);
        mBanner.start();

    }
}
