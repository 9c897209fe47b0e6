// Stand-in for the JiGuang share SDK (cn.jiguang.share), not served: a sign-in/share platform, known by name.
package cn.jiguang.share.android.api;

public class Platform {
    private final String name;

    public Platform(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    @Override
    public String toString() {
        return name;
    }
}
