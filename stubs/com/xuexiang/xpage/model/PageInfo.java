// Stand-in for XPage's page description (com.xuexiang.xpage), not served by any Maven registry:
// a page's name and an extra int (the app puts an icon drawable id there, 0 for none).
package com.xuexiang.xpage.model;

public class PageInfo {
    private final String mName;
    private int mExtra;

    public PageInfo(String name) {
        mName = name;
    }

    public String getName() {
        return mName;
    }

    public int getExtra() {
        return mExtra;
    }

    public PageInfo setExtra(int extra) {
        mExtra = extra;
        return this;
    }
}
