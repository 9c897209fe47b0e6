// Stand-in for the JMessage IM cloud SDK (cn.jpush.im), not served: base of message contents.
package cn.jpush.im.android.api.content;

import cn.jpush.im.android.api.enums.ContentType;

public abstract class MessageContent {
    public abstract ContentType getContentType();
}
