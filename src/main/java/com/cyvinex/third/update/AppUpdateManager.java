/*
 * Checks a remote JSON manifest for a newer build and lets AllenVersionChecker show the upgrade
 * dialog and run the download. check stores the caller's Context in a static field that
 * getAppVersionCode and doToast then read, so check must run before either of them. If it has not
 * run, getAppVersionCode catches the failure and yields 0.
 */
package com.cyvinex.third.update;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.support.annotation.Nullable;
import android.util.Log;
import android.widget.Toast;

import com.allenliu.versionchecklib.v2.AllenVersionChecker;
import com.allenliu.versionchecklib.v2.builder.UIData;
import com.allenliu.versionchecklib.v2.callback.RequestVersionListener;
import com.google.gson.Gson;
import com.cyvinex.third.sunmi.SunmiManager;
import com.cyvinex.utils.PreferenceUtil;

public class AppUpdateManager {

    private static final String TAG = "AppUpdateManager";
    private static Context context;

    public static void check(Context c) {

        if(SunmiManager.isSunmi()) return; // 商米手机 禁止更新

        context = c;

        String updateTag =  "";
        // 更新服务器地址，可通过配置 "updateBaseUrl" 修改
        String base = PreferenceUtil.find("updateBaseUrl", String.class);
        // With updateTag empty, the request goes to base + "/update/release/catering/app.json".
        if (base == null) base = "https://files.app-vendor.example";
        AllenVersionChecker.getInstance()
                .requestVersion()
                .setRequestUrl(String.format("%s/update/release/catering%s/app.json", base, updateTag))
                .request(new RequestVersionListener() {
                    // Returning null tells the library there is nothing to offer, so no dialog
                    // appears.
                    @Nullable
                    @Override
                    public UIData onRequestVersionSuccess(String result) {
                        // The response body is parsed into AppInfo, whose url field holds the
                        // download link.
                        AppInfo info = new Gson().fromJson(result, AppInfo.class);

                        // Only the integer version codes are compared. Installed 12 against
                        // manifest 13 builds the dialog data, while 13 against 13, or 14 against
                        // 13, returns null.
                        if(getAppVersionCode() < info.code) {
                            return UIData.create()
                                    .setDownloadUrl(info.url)
                                    .setTitle("发现新版本v" + info.version +"，请及时升级~")
                                    .setContent(info.desc);
                        } else {
                            return null;
                        }
                    }

                    @Override
                    public void onRequestVersionFailure(String message) {
                    }
                })
                .setShowDownloadFailDialog(false)
                .setShowNotification(false).executeMission(context);


    }

    /**
     * Reads this package's versionCode through the static context. Any exception is logged and 0
     * is returned, which makes every manifest code above 0 count as newer.
     */
    public static int getAppVersionCode() {
        int versioncode = 0;
        try {
            // ---get the package info---
            PackageManager pm = context.getPackageManager();
            PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
            versioncode = pi.versionCode;
        } catch (Exception e) {
            Log.e("VersionInfo", "Exception", e);
        }
        return versioncode;
    }

    void doToast(String txt) {
        Toast.makeText(context, txt, Toast.LENGTH_LONG).show();
    }

    void doLog(String txt) {
        Log.d("AppUpdateManager", txt);
    }

    class AppInfo {
        String version;
        Integer code;
        String url;
        String desc;
    }
}
