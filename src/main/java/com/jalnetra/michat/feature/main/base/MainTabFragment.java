package com.jalnetra.michat.feature.main.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.blankj.utilcode.util.e;
import com.nortanex.androidutils.page.TioFragment;

/**
 * A tab of the main screen: told when it is selected or left.
 */
public abstract class MainTabFragment extends TioFragment {
    /**
     * Runs once the view exists.
     */
    protected void initViews() {
    }

    /**
     * The layout of a tab whose fragment declares no view (kept in the arguments).
     */
    public void setLayoutId(int layoutId) {
        Bundle args = getArguments() != null ? getArguments() : new Bundle();
        args.putInt("layout", layoutId);
        setArguments(args);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        int layoutId = getArguments() != null ? getArguments().getInt("layout") : 0;
        return layoutId != 0 ? inflater.inflate(layoutId, container, false)
                : super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews();
    }

    /**
     * @param isTabSwitch false when the tab is selected again while already shown
     */
    public void onTabSelected(int tabIndex, boolean isTabSwitch) {
        setTabVisible(true);
    }

    public void onTabUnselected() {
        setTabVisible(false);
    }

    public void setTabVisible(boolean visible) {
        if (getView() != null) {
            getView().setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Gives the status bar view the height of the system status bar.
     */
    public void setupStatusBar(ViewGroup statusBarView) {
        ViewGroup.LayoutParams lp = statusBarView.getLayoutParams();
        lp.height = e.a();
        statusBarView.setLayoutParams(lp);
    }
}
