/*
 * Drives WeChat login through the JShare SDK and hands the raw response JSON to a caller.
 * getInstance initialises the SDK on first use and keeps the context for toasts. login stores a
 * Callback and requests WeChat user info, with this object as the listener. onComplete passes the
 * origin data to the callback for action 1 (token) and action 8 (user info), while onError and
 * onCancel show a toast for each action. The callback field persists, so results from getUser also
 * reach the last stored callback.
 */
package com.cyvinex.third.jshare;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import cn.jiguang.share.android.api.AuthListener;
import cn.jiguang.share.android.api.JShareInterface;
import cn.jiguang.share.android.api.Platform;
import cn.jiguang.share.android.model.AccessTokenInfo;
import cn.jiguang.share.android.model.BaseResponseInfo;
import cn.jiguang.share.android.model.UserInfo;
import cn.jiguang.share.wechat.Wechat;

import com.google.gson.Gson;

public class JShareManager implements AuthListener {
    private static final String TAG = "JShareManager";
    /**
     * Context from the first getInstance call; doToast depends on it.
     */
    private static Context context;
    private volatile static JShareManager instance;
    private Gson gson;
    /**
     * Set by login and never cleared, so later results still go to the most recent callback.
     */
    private Callback callback=null;

    /**
     * The SDK init and the context assignment run only while instance is null. Later calls ignore
     * mContext.
     */
    public static JShareManager getInstance(Context mContext){
        if(instance == null) {
            synchronized (JShareManager.class) {
                instance = new JShareManager();
            }
            JShareInterface.init(mContext);
            JShareInterface.setDebugMode(false);
            context=mContext;
        }
        return instance;
    }

    public JShareManager(){
        gson=new Gson();
    }

    public void login(Callback _callback){
        // 授权登录
        JShareInterface.getUserInfo(Wechat.Name,this);
        callback=_callback;
    }

    public void remove(){
        JShareInterface.removeAuthorize(Wechat.Name, this);
    }

    public void getUser(){
        JShareInterface.getUserInfo(Wechat.Name, this);
    }

    @Override
    public void onComplete(Platform platform, int action, BaseResponseInfo data) {
        // Action 1 is authorization, 7 is removal of authorization and 8 is a user-info fetch. Any
        // other action only reaches the final log line.
        switch (action) {
            // 授权成功
            case 1:
                if ((data instanceof AccessTokenInfo)) {
                    String originData = data.getOriginData();
                    if(callback!=null){
                        // The callback receives originData, the raw JSON string, not the parsed
                        // token object.
                        WXTokenInfo info= gson.fromJson(originData, WXTokenInfo.class);
                        callback.complete(originData);
                    }
                }
                break;
            // 取消授权成功
            case 7:
                break;
            // 获取用户信息成功
            case 8:
                // The individual fields are only logged. The callback gets the whole raw
                // originData.
                if (data instanceof UserInfo) {
                    UserInfo userInfo = (UserInfo) data;
                    String openid = userInfo.getOpenid();
                    String name = userInfo.getName();
                    String imageUrl = userInfo.getImageUrl();
                    int gender = userInfo.getGender();
                    String originData = data.getOriginData();
                    doLog("openid:"+openid+",name:"+name+",gender:"+gender+",imageUrl:"+imageUrl);
                    doLog("originData:"+originData);
                    if(callback!=null){
                        callback.complete(originData);
                    }
                }
                break;
        }
        doLog("onComplete:" + platform + ",action:" + action + ",data:" + data);
    }

    @Override
    public void onError(Platform platform, int action, int errorCode, Throwable error) {
        // A toast is chosen by action alone; errorCode and error are not shown or logged.
        switch (action) {
            // 授权出错
            case 1:
                doToast("微信授权登录失败");
                break;
            // 取消授权出错
            case 7:
                doToast("取消授权失败");
                break;
            // 获取用户信息出错
            case 8:
                doToast("获取用户信息失败");
                break;
        }
    }

    @Override
    public void onCancel(Platform platform, int action) {
        // A cancelled removal (action 7) or any other action shows nothing.
        switch (action) {
            // 授权取消
            case 1:
                doToast("微信授权登录取消");
                break;
            // 获取用户信息取消
            case 8:
                doToast("取消获取个人信息");
                break;
        }
    }

    void doToast(String msg){
        // Relies on the static context, so getInstance must already have run with a valid one.
        Toast toast=Toast.makeText(context,null,Toast.LENGTH_SHORT);
        toast.setText(msg);
        toast.show();
    }

    void doLog(String debug){
        Log.d(TAG, debug);
    }
    /**
     * Logs at error level with the code for any nonzero result. Otherwise it logs only the method
     * name at debug level.
     */
    private void checkResult(int resultCode, String method) {
        if (resultCode != 0) {
            Log.e(TAG, "error code :" + resultCode + " method:" + method);
        } else {
            Log.d(TAG, method);
        }
    }

    /**
     * Gson shape for the WeChat access-token JSON returned on authorization.
     */
    class WXTokenInfo{
        String access_token;
        long expires_in;
        String refresh_token;
        String openid;
        String scope;
        String unionid;
    }

    /**
     * Receives the raw origin JSON string from a successful authorization or user-info fetch.
     */
    public interface Callback{
        void complete(String info);
    }
}
