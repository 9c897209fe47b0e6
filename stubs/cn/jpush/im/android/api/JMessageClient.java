// Stand-in for the JMessage IM cloud SDK (cn.jpush.im), not served. Plain stand-in for the IM cloud:
// login accepts any non-empty user and password, the global no-disturb flag is kept in memory, and
// postEvent delivers an event as the cloud would, to each receiver's public onEvent(EventType).
package cn.jpush.im.android.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import cn.jpush.im.android.api.callback.IntegerCallback;
import cn.jpush.im.api.BasicCallback;

public class JMessageClient {
    private static final String TAG = "JMessageClient";
    private static final List<Object> receivers = new CopyOnWriteArrayList<Object>();
    private static volatile boolean debug;
    private static volatile String user;
    private static volatile int noDisturbGlobal;

    /**
     * Does nothing here, while the JMessage SDK's init sets up the SDK before login; the context
     * is not kept.
     */
    public static void init(Context context) {
    }

    public static void setDebugMode(boolean enable) {
        debug = enable;
    }

    public static void registerEventReceiver(Object receiver) {
        for (Object r : receivers) {
            if (r == receiver) return;
        }
        receivers.add(receiver);
    }

    public static void login(final String username, final String password, final BasicCallback callback) {
        final boolean ok = username != null && username.length() > 0 && password != null && password.length() > 0;
        if (ok) user = username;
        post(new Runnable() {
            @Override
            public void run() {
                if (ok) {
                    callback.gotResult(0, "Success");
                } else {
                    callback.gotResult(871301, "Invalid username or password");
                }
            }
        });
    }

    public static void getNoDisturbGlobal(final IntegerCallback callback) {
        final int value = noDisturbGlobal;
        post(new Runnable() {
            @Override
            public void run() {
                callback.gotResult(0, "Success", value);
            }
        });
    }

    public static void setNoDisturbGlobal(int noDisturb, final BasicCallback callback) {
        noDisturbGlobal = noDisturb;
        post(new Runnable() {
            @Override
            public void run() {
                callback.gotResult(0, "Success");
            }
        });
    }

    /**
     * Only forgets the user name kept here, unlike the JMessage SDK, which signs out of the IM
     * server; the no-disturb flag and registered receivers stay as they are.
     */
    public static void logout() {
        user = null;
    }

    /** Delivers an event from the IM cloud to every registered receiver with a matching onEvent. */
    public static void postEvent(Object event) {
        for (Object receiver : receivers) {
            Method method;
            try {
                method = receiver.getClass().getMethod("onEvent", event.getClass());
            } catch (NoSuchMethodException e) {
                continue;
            }
            if (debug) Log.d(TAG, "deliver " + event.getClass().getSimpleName() + " to " + receiver);
            try {
                method.invoke(receiver, event);
            } catch (InvocationTargetException e) {
                Throwable cause = e.getCause();
                if (cause instanceof RuntimeException) throw (RuntimeException) cause;
                if (cause instanceof Error) throw (Error) cause;
                throw new RuntimeException(cause);
            } catch (IllegalAccessException e) {
                throw new RuntimeException(e);
            }
        }
    }

    private static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }
}
