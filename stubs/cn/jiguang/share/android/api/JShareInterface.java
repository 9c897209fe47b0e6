// Stand-in for the JiGuang share SDK (cn.jiguang.share), not served. Plain stand-in for WeChat sign-in,
// a sign-in service: answers every getUserInfo with one local user (fixed values below), on the main looper.
package cn.jiguang.share.android.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import cn.jiguang.share.android.model.UserInfo;

public class JShareInterface {
    private static final String OPENID = "local-test-openid";
    private static final String NAME = "测试用户";
    private static final String IMAGE_URL = "";
    private static final int GENDER = 1;

    /**
     * Does nothing here, while the JShare SDK's init sets up the SDK; the context is not kept.
     */
    public static void init(Context context) {
    }

    /**
     * The flag is ignored here; the JShare SDK uses it to turn on its debug logging.
     */
    public static void setDebugMode(boolean enable) {
    }

    public static void getUserInfo(String platformName, final AuthListener listener) {
        final Platform platform = new Platform(platformName);
        String origin;
        try {
            origin = new JSONObject().put("openid", OPENID).put("nickname", NAME)
                    .put("headimgurl", IMAGE_URL).put("sex", GENDER).toString();
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
        final UserInfo user = new UserInfo(OPENID, NAME, IMAGE_URL, GENDER, origin);
        post(new Runnable() {
            @Override
            public void run() {
                listener.onComplete(platform, 8, user);
            }
        });
    }

    public static void removeAuthorize(String platformName, final AuthListener listener) {
        final Platform platform = new Platform(platformName);
        post(new Runnable() {
            @Override
            public void run() {
                listener.onComplete(platform, 7, null);
            }
        });
    }

    private static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }
}
