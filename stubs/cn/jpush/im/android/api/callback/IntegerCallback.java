// Stand-in for the JMessage IM cloud SDK (cn.jpush.im), not served: callback answering an Integer value.
package cn.jpush.im.android.api.callback;

public abstract class IntegerCallback {
    public abstract void gotResult(int responseCode, String responseMessage, Integer responseData);
}
