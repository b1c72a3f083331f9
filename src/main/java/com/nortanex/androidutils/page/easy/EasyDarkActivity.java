/*
 * Preset of EasyActivity with light mode off, the black color resource for the status bar and -1
 * for the background; the status bar values apply only when a subclass returns a top view.
 */
package com.nortanex.androidutils.page.easy;

import androidx.databinding.ViewDataBinding;

import com.nortanex.androidutils.R;

public abstract class EasyDarkActivity<T extends ViewDataBinding> extends EasyActivity<T> {

    @Override
    protected Boolean isLightStatusBar() {
        return false;
    }

    @Override
    public Integer getStatusBarColor() {
        return getResources().getColor(R.color.black);
    }

    @Override
    protected Integer getBackgroundColor() {
        return -1;
    }

}
