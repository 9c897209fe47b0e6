/*
 * Static wrapper around the JMessage IM client. init must run first: it initialises the client,
 * turns off debug logging and constructs a PushEventListener, which registers itself for incoming
 * events. login signs in and, on a zero response code, calls setNoDisturb. setNoDisturb reads the
 * global no-disturb flag and writes 1 when it is not already 1.
 */
package com.cyvinex.third.jpush;

import android.content.Context;
import android.util.Log;

import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.android.api.callback.IntegerCallback;
import cn.jpush.im.api.BasicCallback;

public class JMessageManager {
    private static String TAG = "JMessageManager";

    public static void init(Context context){
        JMessageClient.init(context);
        //关闭不必要的日志
        JMessageClient.setDebugMode(false);
        //注册事件接收器，接收推送过来的消息（构造时自行注册）
        new PushEventListener(context);
    }
    /**
     * The result arrives asynchronously. A nonzero code is only logged and nothing retries.
     */
    public static void login(String username,String pass){
        JMessageClient.login(username, pass, new BasicCallback() {
            @Override
            public void gotResult(int responseCode, String loginDesc) {
                if (responseCode == 0) {
                    Log.d(TAG, "IM登录成功");

                    // 设置免打扰
                    setNoDisturb();

                } else {
                    Log.d(TAG, "IM登录失败");
                }
            }
        });
    }

    // 设置免打扰
    public static void setNoDisturb(){
        JMessageClient.getNoDisturbGlobal(new IntegerCallback() {
            @Override
            public void gotResult(int responseCode, String responseMessage, Integer responseData) {
                // A failed query passes back null, and then 1 is written as well.
                if(!Integer.valueOf(1).equals(responseData)){
                    JMessageClient.setNoDisturbGlobal(1,new BasicCallback(){
                        @Override
                        public void gotResult(int responseCode, String responseMessage) {
                            // Logged whatever responseCode this second callback receives.
                            Log.d(TAG, "IM消息免打扰设置成功");

                        }
                    });
                }
            }
        });
    }

    public static void logout(){
        JMessageClient.logout();
    }

    /**
     * A zero code logs only desc. Any other code appends ":" and errMsg.
     */
    static void callback(int code, String errMsg,String desc) {
        if (code == 0) {
            Log.d(TAG, desc);
        } else {
            Log.d(TAG,desc+":" + errMsg);
        }
    }

}
