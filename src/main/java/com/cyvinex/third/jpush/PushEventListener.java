/*
 * Receives JMessage events and turns them into device actions. Constructing it registers the
 * instance as a global receiver, so the SDK delivers each event to the onEvent overload that
 * matches its type. Any login state change forces a logout through AndroidInterface. Custom
 * messages of type "10" that carry data are parsed from JSON and their message text is spoken, and
 * plain text messages are spoken directly through BaiduManager.
 */
package com.cyvinex.third.jpush;

import android.content.Context;
import android.util.Log;

import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.android.api.content.CustomContent;
import cn.jpush.im.android.api.content.TextContent;
import cn.jpush.im.android.api.enums.ContentType;
import cn.jpush.im.android.api.event.LoginStateChangeEvent;
import cn.jpush.im.android.api.event.MessageEvent;
import cn.jpush.im.android.api.event.NotificationClickEvent;
import cn.jpush.im.android.api.model.Message;

import com.google.gson.Gson;
import com.cyvinex.third.x5.AndroidInterface;
import com.cyvinex.third.tts.BaiduManager;

public class PushEventListener {
    private Context context;

    public PushEventListener(Context context) {
        this.context=context;
        // 注册成为全局event
        JMessageClient.registerEventReceiver(this);
    }

    /**
     * 登录状态变更通知，强制退出登录。
     */
    public void onEvent(LoginStateChangeEvent event) {
        AndroidInterface.forceLogout();
    }


    //消息接受
    public void onEvent(MessageEvent event) {
        Message message = event.getMessage();

        // Other content types fall through both branches and are ignored.
        if(message.getContentType() == ContentType.custom){
            CustomContent content=(CustomContent)message.getContent();
            try {
                String data = content.getStringValue("data");
                String pushtype = content.getStringValue("type");
                Gson gson = new Gson();
                // Other push types, or a missing data value, reach only the log line below.
                if("10".equals(pushtype)&&data!=null){
                    MessgeInfo messgeInfo = gson.fromJson(data, MessgeInfo.class);
                    BaiduManager.getInstance().speck(messgeInfo.message);
                }

                Log.d("PushEventListener:", gson.toJson(content));
            }catch (Exception e){
                e.printStackTrace();
            }
        }else if(message.getContentType() == ContentType.text){
            TextContent content=(TextContent)message.getContent();
            Log.d("PushEventListener:", content.getText());
            BaiduManager.getInstance().speck(content.getText());
        }

    }

    //通知点击事件
    public void onEvent(NotificationClickEvent event) {
    }

    /**
     * Gson target for the custom message's data JSON. Only message is read here.
     */
    class MessgeInfo{
        String message;
        String payment_type_id;
    }


}
