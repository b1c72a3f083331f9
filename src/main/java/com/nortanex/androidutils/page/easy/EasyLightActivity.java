/*
 * Preset of EasyActivity with light mode on and -1 for both the status bar color and the
 * background; the status bar values apply only when a subclass returns a top view.
 */
package com.nortanex.androidutils.page.easy;

import androidx.databinding.ViewDataBinding;

public abstract class EasyLightActivity<T extends ViewDataBinding> extends EasyActivity<T> {

    @Override
    protected Boolean isLightStatusBar() {
        return true;
    }

    @Override
    protected Integer getStatusBarColor() {
        return -1;
    }

    @Override
    protected Integer getBackgroundColor() {
        return -1;
    }

}
