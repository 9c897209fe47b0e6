// Stand-in for the JMessage IM cloud SDK (cn.jpush.im), not served: event sent when a message notification is clicked.
package cn.jpush.im.android.api.event;

public class NotificationClickEvent {
}
