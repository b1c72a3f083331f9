package com.nortanex.androidutils.page;

import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.blankj.utilcode.util.e;

/**
 * Base activity of the app: window and status bar set-up and the fragments shown in its
 * containers.
 */
public abstract class TioActivity extends AppCompatActivity {

    public TioActivity getActivity() {
        return this;
    }

    /**
     * Content is laid out under a transparent status bar.
     */
    protected void initWindow() {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        getWindow().setStatusBarColor(android.graphics.Color.TRANSPARENT);
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
    }

    public void setBackgroundColor(Integer color) {
        getWindow().getDecorView().setBackgroundColor(color);
    }

    public void addMarginTopEqualStatusBarHeight(View view) {
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        if (lp instanceof ViewGroup.MarginLayoutParams) {
            ((ViewGroup.MarginLayoutParams) lp).topMargin += e.a();
            view.setLayoutParams(lp);
        }
    }

    /**
     * False on a page that keeps the status bar as it is (setStatusBarColor does nothing there).
     */
    public boolean useStatusBarColor() {
        return true;
    }

    public void setStatusBarColor(Integer color) {
        if (useStatusBarColor()) {
            getWindow().setStatusBarColor(color);
        }
    }

    public void setStatusBarLightMode(Boolean lightMode) {
        e.a(this, lightMode);
    }

    /**
     * Adds the fragment to its container (see {@link BaseFragment#setContainerId(int)}).
     */
    public <T extends BaseFragment> T addFragment(T fragment) {
        getSupportFragmentManager().beginTransaction()
                .add(fragment.getContainerId(), fragment)
                .commitNowAllowingStateLoss();
        return fragment;
    }

    public void showFragment(BaseFragment fragment) {
        getSupportFragmentManager().beginTransaction().show(fragment).commitNowAllowingStateLoss();
    }

    public void hideFragment(BaseFragment fragment) {
        getSupportFragmentManager().beginTransaction().hide(fragment).commitNowAllowingStateLoss();
    }

    public void removeFragment(BaseFragment fragment) {
        getSupportFragmentManager().beginTransaction().remove(fragment).commitNowAllowingStateLoss();
    }

    /**
     * Shows the fragment, adding it first when it is not added yet.
     */
    public void displayFragment(BaseFragment fragment) {
        if (fragment.isAdded()) {
            showFragment(fragment);
        } else {
            addFragment(fragment);
        }
    }

    /**
     * Shows the fragment and hides the others of the same container.
     */
    public <T extends BaseFragment> void switchFragment(T fragment) {
        for (Fragment other : getSupportFragmentManager().getFragments()) {
            if (other != fragment && other instanceof BaseFragment
                    && ((BaseFragment) other).getContainerId() == fragment.getContainerId()) {
                hideFragment((BaseFragment) other);
            }
        }
        displayFragment(fragment);
    }

    public <VM extends ViewModel> VM getViewModel(Class<VM> modelClass) {
        return new ViewModelProvider(this).get(modelClass);
    }
}
