/*
 * Base fragment for home tabs: onCreateView inflates the subclass layout, binds ButterKnife fields
 * to it, and only then calls initViews, so bound fields are set when initViews runs. onDestroyView
 * unbinds and clears those fields, so subclasses must not use them once the view is gone.
 */
package com.cyvinex.base;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.Unbinder;

/**
 * 首页Tab页面基类：加载布局、绑定控件后调用initViews
 */
public abstract class BaseTabHomeFragment extends Fragment {
    private Unbinder mUnbinder;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(getLayoutId(), container, false);
        mUnbinder = ButterKnife.bind(this, view);
        initViews();
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (mUnbinder != null) {
            mUnbinder.unbind();
            // Nulling the unbinder keeps a later onDestroyView from unbinding a second time.
            mUnbinder = null;
        }
    }

    /**
     * 布局的资源id
     */
    protected abstract int getLayoutId();

    /**
     * 初始化控件
     */
    protected abstract void initViews();
}
