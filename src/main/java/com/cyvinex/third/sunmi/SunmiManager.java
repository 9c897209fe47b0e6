/*
 * Reads system properties to classify the device by brand and model, and drives a customer-facing
 * second screen through the SDK display wrappers. Every model check is an exact, case-sensitive
 * string match on ro.product.model. The text display and the banner-menu display are kept in
 * static fields, so later calls reuse or update them, and showBannerMenu only has an effect after
 * showBannerMenuDisplay has created its display. The version lookups use a context taken from App
 * when the class is initialized, so the App instance must already exist by then.
 */
package com.cyvinex.third.sunmi;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.SystemProperties;
import android.text.TextUtils;
import android.util.Log;

import com.sunmi.sdk.present.BannerDisplay;
import com.sunmi.sdk.present.BannerDisplayMenuMinDisplay;
import com.sunmi.sdk.present.TextDisplay;
import com.sunmi.sdk.present.WebViewDisplay;
import com.cyvinex.catering.App;
import com.cyvinex.model.DisplayBanerManuInfo;

import java.util.ArrayList;
import java.util.List;

public class SunmiManager {

    public static final String TAG = SunmiManager.class.getSimpleName();

    /**
     * Resolved once during class initialization; the version methods rely on it, while the display
     * methods use the context passed to them instead.
     */
    private static final Context context = App.getInstance().getApplicationContext();// 获得上下文

    /**
     * Created lazily by showTextDisplay or showWelcome and shared by both; nothing in this class
     * resets it.
     */
    private static TextDisplay textDisplay = null;// 第2屏
    /**
     * Set by showBannerMenuDisplay and read by showBannerMenu, which skips the update while this
     * is null.
     */
    private static BannerDisplayMenuMinDisplay bannerDisplayMenuMinDisplay = null;

    /**
     * 是否是商米设备
     */
    public static boolean isSunmi() {
        // Putting the constant first keeps equals from throwing when the property is null.
        String sunmi = SystemProperties.get("ro.product.brand");
        return "SUNMI".equals(sunmi);
    }

    /**
     * @return 是否是平板
     */
    public static boolean isTablet() {
        String model = SystemProperties.get("ro.product.model");
        Log.d(TAG, model);
        // V2 and P2_PRO are not counted as tablets, although isCanPrint accepts them.
        return "D2".equals(model)
                || "D2_d".equals(model)
                || "T2".equals(model)
                || "t1host".equals(model)
                || "S2".equals(model);
    }

    public static boolean hasSecondDisplay() {
        String model = SystemProperties.get("ro.product.model");
        // Only D2_d, T2 and S2 qualify; plain D2 is a tablet here but has no second display.
        return "D2_d".equals(model)
                || "T2".equals(model)
                || "S2".equals(model);
    }

    public static boolean isCanPrint() {
        String model = SystemProperties.get("ro.product.model");
        Log.d(TAG, model);
        return "V2".equals(model)
                || "P2_PRO".equals(model)
                || "T2".equals(model)
                || "t1host".equals(model)
                || "S2".equals(model);
    }

    public static boolean is58LocalPrinter() {
        String model = SystemProperties.get("ro.product.model");
        Log.d(TAG, model);
        // Only V2 and P2_PRO yield true; T2, t1host, S2 and any unknown model all end in false.
        if ("V2".equals(model) || "P2_PRO".equals(model)) {
            return true;
        }
        if ("T2".equals(model) || "t1host".equals(model)) {
            return false;
        }
        if ("S2".equals(model)) {
            return false;
        }
        return false;
    }

    public static String getBrand() {
        String brand = SystemProperties.get("ro.product.brand");
        Log.d(TAG, brand);
        if (TextUtils.isEmpty(brand)) {
            return "未知";
        } else {
            return brand;
        }
    }

    public static String getModel() {
        String model = SystemProperties.get("ro.product.model");
        Log.d(TAG, model);

        // T2, t1host and S2 are all reported as D2_d, so "S2" returns "D2_d"; an empty property
        // returns the placeholder instead.
        if ("T2".equals(model) || "t1host".equals(model) || "S2".equals(model)) {
            return "D2_d";
        } else if (TextUtils.isEmpty(model)) {
            return "未知";
        } else {
            return model;
        }
    }

    public static String getSN() {
        // The placeholder is kept as the result if the property read throws before sn is
        // reassigned.
        String sn = "未知";
        try {
            sn = SystemProperties.get("ro.serialno");
            Log.d(TAG, sn);
            if (!TextUtils.isEmpty(sn)) {
                return sn;
            } else {
                return "未知";
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return sn;
    }

    /**
     * 获取版本名称
     */
    public static String getVersionName() {
        // 获取packagemanager的实例
        PackageManager packageManager = context.getPackageManager();
        // getPackageName()是当前应用的包名
        PackageInfo packInfo;
        try {
            // When the lookup throws, the method falls through and returns null, so callers must
            // handle a null name.
            packInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            Log.d(TAG, packInfo.versionName);
            return packInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static int getVersionCode() {
        PackageManager packageManager = context.getPackageManager();
        try {
            PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            Log.d(TAG, packageInfo.versionCode + "");
            return packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // Zero is the failure result when the package lookup throws.
        return 0;
    }

    /**
     * 显示商品信息
     */
    public static void showTextDisplay(Context context, String itemName, String total) {
        // The display is created only on second-display models; elsewhere textDisplay stays null
        // and the whole call does nothing.
        if (textDisplay == null && SunmiManager.hasSecondDisplay()) {
            textDisplay = TextDisplay.init(context);
        }
        if (textDisplay != null) {
            // An empty total defaults to "99"; total must otherwise be an integer string, since
            // parseInt is applied to it directly.
            total = !TextUtils.isEmpty(total) ? total : "99";
            textDisplay.show();
            textDisplay.update(itemName, Integer.parseInt(total));
        }
    }

    /**
     * 显示欢迎信息
     */
    public static void showWelcome(Context context, String winfo) {
        if (textDisplay == null && SunmiManager.hasSecondDisplay()) {
            textDisplay = TextDisplay.init(context);
        }
        if (textDisplay != null) {
            textDisplay.show();
            textDisplay.welcome(winfo);
        }
    }

    /**
     * 打开网页
     *
     * @param url     网页路径
     */
    public static void showWebDisplay(Context context, String url) {
        if (SunmiManager.hasSecondDisplay() && !TextUtils.isEmpty(url)) {
            // A new web display is initialized on every call rather than cached.
            WebViewDisplay webViewDisplay = WebViewDisplay.init(context);
            if (webViewDisplay != null) {
                webViewDisplay.show();
                webViewDisplay.load(url);
            }
        }
    }

    /**
     * 显示轮播图
     */
    public static void showBannerDisplay(Context context, String urls) {
        if (!SunmiManager.hasSecondDisplay() || TextUtils.isEmpty(urls)) {
            return;
        }
        // "a.jpg,b.jpg" gives two entries; trailing empty pieces are dropped, so ",,," gives
        // length 0 and the length check below skips loading.
        String[] urlArray = urls.split(",");

        BannerDisplay bannerDisplay = BannerDisplay.init(context);
        if (bannerDisplay != null && urlArray.length > 0) {
            bannerDisplay.show();
            List<String> data = new ArrayList<>();
            for (String s : urlArray) {
                data.add(s);
            }
            bannerDisplay.load(data);
        }
    }

    public static void showBannerMenuDisplay(Context context, String urls, String headerImgUrl) {
        if (!SunmiManager.hasSecondDisplay() || TextUtils.isEmpty(urls)) {
            return;
        }
        String[] urlArray = urls.split(",");

        // Reassigned on each call, replacing the instance that showBannerMenu later updates.
        bannerDisplayMenuMinDisplay = BannerDisplayMenuMinDisplay.init(context);
        if (bannerDisplayMenuMinDisplay != null && urlArray.length > 0) {
            bannerDisplayMenuMinDisplay.show();
            List<String> data = new ArrayList<>();
            for (String s : urlArray) {
                data.add(s);
            }
            bannerDisplayMenuMinDisplay.load(data, headerImgUrl);
        }
    }

    public static void showBannerMenu(DisplayBanerManuInfo info){
        if(bannerDisplayMenuMinDisplay == null)return;
        // info must be non-null, because its fields are read directly.
        bannerDisplayMenuMinDisplay.update(info.menu, info.totalCount, info.orderMoney, info.payMoney, info.discountMoney);
    }

}
