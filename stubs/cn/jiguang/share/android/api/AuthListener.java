// Stand-in for the JiGuang share SDK (cn.jiguang.share), not served: results of authorisation actions
// (action 1 = authorise, 7 = remove authorisation, 8 = get user info).
package cn.jiguang.share.android.api;

import cn.jiguang.share.android.model.BaseResponseInfo;

public interface AuthListener {
    void onComplete(Platform platform, int action, BaseResponseInfo data);

    void onError(Platform platform, int action, int errorCode, Throwable error);

    void onCancel(Platform platform, int action);
}
