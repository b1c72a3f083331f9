package com.nortanex.androidutils.page.easy;

import android.os.Bundle;
import android.view.View;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.nortanex.androidutils.page.TioActivity;

/**
 * @desc: 简单的Activity
 */
public abstract class EasyActivity<T extends ViewDataBinding> extends TioActivity {
    
    protected T binding;

    protected abstract int getLayoutId();

    /**
     * if you don't want change the background, please return null
     *
     * @return color
     */
    protected Integer getBackgroundColor() {
        return null;
    }

    /**
     * if you want change the status bar, please return the top view
     *
     * @return view
     */
    protected View getTopView() {
        return null;
    }

    /**
     * if you don't want change the status bar color, please return null
     *
     * @return color
     */
    protected Integer getStatusBarColor() {
        return null;
    }

    /**
     * if you don't want change the status bar icon color, please return null
     *
     * @return color
     */
    protected Boolean isLightStatusBar() {
        return null;
    }

    /**
     * Background is applied before setContentView; a null return skips it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Integer backgroundColor = getBackgroundColor();
        if (backgroundColor != null) {
            setBackgroundColor(backgroundColor);
        }

        // The binding exists from here on, so getTopView and subclass code can reach views through
        // it.
        binding = DataBindingUtil.setContentView(this, getLayoutId());

        // Status bar color and light mode are applied only when a top view is returned; with a
        // null top view, those overrides have no effect.
        View view = getTopView();
        if (view != null) {
            addMarginTopEqualStatusBarHeight(view);

            Integer statusBarColor = getStatusBarColor();
            if (statusBarColor != null) {
                setStatusBarColor(statusBarColor);
            }

            Boolean lightStatusBar = isLightStatusBar();
            if (lightStatusBar != null) {
                setStatusBarLightMode(lightStatusBar);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        binding.unbind();
    }
    
}
