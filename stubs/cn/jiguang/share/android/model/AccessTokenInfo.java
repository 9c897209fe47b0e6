// Stand-in for the JiGuang share SDK (cn.jiguang.share), not served: answer to an authorisation (token JSON).
package cn.jiguang.share.android.model;

public class AccessTokenInfo extends BaseResponseInfo {
    public AccessTokenInfo(String originData) {
        super(originData);
    }
}
