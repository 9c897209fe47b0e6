// Stand-in for the JMessage IM cloud SDK (cn.jpush.im), not served: callback with a result code (0 = success).
package cn.jpush.im.api;

public abstract class BasicCallback {
    public abstract void gotResult(int responseCode, String responseMessage);
}
