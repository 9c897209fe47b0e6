/*
 * Registers an empty user tab page that builds nothing in initViews and inflates the about
 * screen's layout, leaving that layout's views unfilled.
 */
package com.cyvinex.views.fragment;

import com.cyvinex.base.BaseTabHomeFragment;
import com.cyvinex.views.R;
import com.xuexiang.xpage.annotation.Page;
import com.xuexiang.xpage.enums.CoreAnim;

@Page(anim = CoreAnim.none,name = "我的")
public class UserFragment extends BaseTabHomeFragment {

    @Override
    protected void initViews() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_about;
    }
}
