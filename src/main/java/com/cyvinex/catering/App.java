/*
 * Sets up the application process. MultiDex is installed before anything else loads. onCreate then
 * initialises the utility libraries, the UI library, the speech and messaging managers and the
 * QbSdk web kernel, and finally publishes the App as a static singleton. Because instance is
 * assigned only at the end of onCreate, getInstance returns null until then, including inside any
 * of the init calls that run first.
 */
package com.cyvinex.catering;

import android.app.Application;
import android.content.Context;
import android.support.multidex.MultiDex;
import android.util.Log;

import com.tencent.smtt.sdk.QbSdk;
import com.tencent.smtt.sdk.TbsListener;
import com.cyvinex.third.jpush.JMessageManager;
import com.cyvinex.third.tts.BaiduManager;
import com.xuexiang.xaop.XAOP;
import com.xuexiang.xaop.util.PermissionUtils;
import com.xuexiang.xui.XUI;
import com.xuexiang.xutil.XUtil;
import com.xuexiang.xutil.common.StringUtils;
import com.xuexiang.xutil.tip.ToastUtils;

import java.util.List;

public class App extends Application {
    public static String TAG = "com.cyvinex.catering.app";
    private static Context context;
    private static App instance;

    public static App getInstance() {
        return instance;
    }

    @Override
    protected void attachBaseContext(Context base) {
        // Runs before onCreate; MultiDex has to be installed here so that classes in secondary dex
        // files can be loaded by the later init calls.
        super.attachBaseContext(base);
        MultiDex.install(this);

    }

    @Override
    public void onCreate() {
        super.onCreate();
        context = this;

        //初始化工具相关
        initLibs();
        //初始化UI相关
        initUI();
        //百度语音
        BaiduManager.getInstance().init(this);
        //极光IM推送
        JMessageManager.init(this);
        //腾讯X5
        QbSdk.PreInitCallback cb = new QbSdk.PreInitCallback() {
            @Override
            public void onViewInitFinished(boolean b) {
                Log.d("QbSdk", " onViewInitFinished is " + b);
            }

            @Override
            public void onCoreInitFinished() {

            }
        };
        // Lets the kernel download over mobile data, not only Wi-Fi; the listener below only logs
        // download progress and the download and install results.
        QbSdk.setDownloadWithoutWifi(true);
        QbSdk.setTbsListener(new TbsListener() {
            @Override
            public void onDownloadFinish(int i) {
                Log.d("QbSdk", " onDownloadFinish：" + i);
            }

            @Override
            public void onInstallFinish(int i) {
                Log.d("QbSdk", " onInstallFinish：" + i);
            }

            @Override
            public void onDownloadProgress(int i) {
                Log.d("QbSdk", " onDownloadProgress：" + i);
            }
        });
        // Starts kernel setup with cb, which only logs whether view initialisation succeeded.
        QbSdk.initX5Environment(getApplicationContext(), cb);
        //单例持有
        instance = this;
    }

    /**
     * 初始化UI框架
     */
    private void initUI() {
        //XUI
        XUI.init(this);
        XUI.debug(true);
    }

    /**
     * 初始化工具类库
     */
    private void initLibs() {
        //XUtil工具类初始化
        XUtil.init(this);
        XUtil.debug(false);

        //XAOP 权限校验初始化
        XAOP.init(this);
        XAOP.debug(false);
        // Any permission that the XAOP checks see denied is reported in one toast, with the
        // refused permission names joined by commas; for example, two denied names show as "a,b".
        XAOP.setOnPermissionDeniedListener(new PermissionUtils.OnPermissionDeniedListener() {
            @Override
            public void onDenied(List<String> noGrantedPermissions) {
                ToastUtils.toast("权限申请被拒绝:" + StringUtils.listToString(noGrantedPermissions, ","));
            }
        });
    }
}
