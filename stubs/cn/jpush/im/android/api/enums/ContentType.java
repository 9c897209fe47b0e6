// Stand-in for the JMessage IM cloud SDK (cn.jpush.im), not served: kinds of message content.
package cn.jpush.im.android.api.enums;

public enum ContentType {
    text, custom
}
