// Stand-in for the JiGuang share SDK (cn.jiguang.share), not served: the WeChat platform's name.
package cn.jiguang.share.wechat;

public class Wechat {
    public static final String Name = "Wechat";
}
