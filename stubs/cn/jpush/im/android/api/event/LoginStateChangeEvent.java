// Stand-in for the JMessage IM cloud SDK (cn.jpush.im), not served: event sent when the IM login is lost (e.g. signed in elsewhere).
package cn.jpush.im.android.api.event;

public class LoginStateChangeEvent {
}
