package com.jalnetra.michat.feature.home.group;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jalnetra.michat.R;
import com.jalnetra.michat.feature.main.base.MainTabFragment;
import com.jalnetra.michat.widget.titlebar.HomeTitleBar;

/**
 * The groups tab of the main screen: the group list (GroupFragment), reloaded each time the tab is
 * selected, under the home title bar (search, and the home menu: create a group, add a friend).
 */
public class GroupTabFragment extends MainTabFragment {
    private GroupFragment groupFragment;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.tio_group_tab, container, false);
    }

    @Override
    protected void initViews() {
        ((HomeTitleBar) getView().findViewById(R.id.home_title_bar)).setTitle(R.string.tab_group);
        groupFragment = (GroupFragment) getChildFragmentManager().findFragmentById(R.id.fl_group_list);
        if (groupFragment == null) {
            groupFragment = new GroupFragment();
            getChildFragmentManager().beginTransaction().add(R.id.fl_group_list, groupFragment).commitNow();
        }
    }

    @Override
    public void onTabSelected(int tabIndex, boolean isTabSwitch) {
        super.onTabSelected(tabIndex, isTabSwitch);
        if (groupFragment != null) {
            groupFragment.refresh();
        }
    }
}
