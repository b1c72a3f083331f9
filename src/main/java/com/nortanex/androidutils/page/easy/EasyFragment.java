/*
 * Fragment base that inflates a data binding from getLayoutId in onCreateView. Later, in
 * onActivityCreated, it can push a subclass-chosen top view down by the status bar height and set
 * the status bar color and light mode. The binding lives from onCreateView until onDestroyView
 * unbinds it, and getBinding returns null outside that span.
 */
package com.nortanex.androidutils.page.easy;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.nortanex.androidutils.page.TioFragment;

/**
 * @desc: 简单的Fragment
 */
public abstract class EasyFragment<T extends ViewDataBinding> extends TioFragment {

    protected T binding;

    protected abstract int getLayoutId();

    protected View getTopView() {
        return null;
    }

    protected Integer getStatusBarColor() {
        return null;
    }

    protected Boolean isLightStatusBar() {
        return null;
    }

    public T getBinding() {
        return binding;
    }

    /**
     * Runs after onCreateView, so getTopView can return a view taken from binding. When the top
     * view is null, the color and light-mode hooks are never called.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        View view = getTopView();
        if (view != null) {
            addMarginTopEqualStatusBarHeight(view);

            Integer integer = getStatusBarColor();
            if (integer != null) {
                setStatusBarColor(integer);
            }

            Boolean lightStatusBar = isLightStatusBar();
            if (lightStatusBar != null) {
                setStatusBarLightMode(lightStatusBar);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToParent is false because the fragment manager adds the returned root to container
        // itself.
        binding = DataBindingUtil.inflate(inflater, getLayoutId(), container, false);
        return binding.getRoot();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        binding.unbind();
    }

}
