/*
 * Builds the five tab fragments once, in TAB_TITLES order, and wires each tab bar child to
 * selectTab. selectTab adds a tab's fragment lazily under the tag "tab" plus its index, shows it
 * and calls its hooks, while currentTab and lastTab remember where the user came from. The web tab
 * (index 3) has extra hooks: the browser calls setWebTabIcon, setWebTabName, setWebTabMinimized,
 * setBrowserShown and leaveBrowser, and a long press on the tab opens an explore page (a
 * Nav1Fragment tagged "explore") over the whole content. onActivityResult uploads a picked
 * background picture.
 */
package com.jalnetra.michat.feature.main;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.huantansheng.easyphotos.models.album.entity.Photo;
import com.jalnetra.michat.R;
import com.jalnetra.michat.feature.browser.AppletEnterCache;
import com.jalnetra.michat.feature.home.friend.FriendFragment;
import com.jalnetra.michat.feature.home.user.UserFragment;
import com.jalnetra.michat.feature.main.base.MainTabFragment;
import com.jalnetra.michat.feature.main.fragment.MainBrowserFragment;
import com.jalnetra.michat.service.LiveSerice;
import com.jalnetra.michat.feature.main.fragment.Nav1Fragment;
import com.luck.picture.lib.basic.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;
import com.nortanex.androidutils.page.TioActivity;
import com.nortanex.androidutils.page.TioFragment;
import com.nortanex.httpclient.model.request.UpdateBackImgReq;
import com.nortanex.httpclient.model.response.AppletEnterResp;
import com.nortanex.imclient.ImClient;
import com.nortanex.imclient.event.UserBackgroundEvent;

import java.util.ArrayList;
import java.util.List;

import app.net.HttpCallback2;

/**
 * The main screen: one tab each for chats, contacts, groups, the web page and me.
 */
public class MainActivity extends TioActivity {
    /**
     * The order sets each tab's index, and it must match the tab bar's child TextViews and the
     * cases of createTab.
     */
    private static final int[] TAB_TITLES = {
            R.string.tab_chat, R.string.tab_friend, R.string.tab_group, R.string.tab_web, R.string.tab_me,
    };

    /**
     * Indexed like the tab bar's children; filled in onCreate before the first selectTab.
     */
    private final List<TioFragment> tabs = new ArrayList<>();
    private LinearLayout tabBar;
    /**
     * -1 until the first selectTab, so that call counts as a switch and has no previous tab to
     * unselect.
     */
    private int currentTab = -1;
    /**
     * The tab shown before the current one, used by leaveBrowser; it starts at 0 (chats).
     */
    private int lastTab;

    public static void start(Context context) {
        Intent intent = new Intent(context, MainActivity.class);
        // Starting an activity from a context that is not an activity requires a new task.
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tio_main_activity);
        LiveSerice.start(this);
        tabBar = findViewById(R.id.ll_tab_bar);
        // Assumes the tab bar has at least five children and that they are TextViews.
        for (int i = 0; i < TAB_TITLES.length; i++) {
            tabs.add(createTab(i));
            TextView tabView = (TextView) tabBar.getChildAt(i);
            tabView.setText(TAB_TITLES[i]);
            // The lambda needs an effectively final copy of the loop index.
            final int index = i;
            tabView.setOnClickListener(v -> selectTab(index));
        }
        // Returns openExplorePage's result, so a long press with no explore page is left
        // unconsumed.
        tabBar.getChildAt(3).setOnLongClickListener(v -> openExplorePage());
        // Since currentTab is still -1, this first selection is a switch with no tab to unselect.
        selectTab(0);
    }

    /**
     * The fragment of a tab, re-used when the activity is re-created.
     */
    private TioFragment createTab(int index) {
        // After the activity is re-created, the fragment manager restores the tagged fragments,
        // and re-using them avoids adding a second copy.
        Fragment added = getSupportFragmentManager().findFragmentByTag("tab" + index);
        if (added instanceof TioFragment) {
            return (TioFragment) added;
        }
        TioFragment fragment;
        // Index 4, and any other index, falls to the me tab.
        switch (index) {
            case 0:
                fragment = com.jalnetra.michat.feature.home.chat.ChatFragment.newInstance();
                break;
            case 1:
                fragment = new FriendFragment();
                break;
            case 2:
                fragment = new com.jalnetra.michat.feature.home.group.GroupTabFragment();
                break;
            case 3:
                MainBrowserFragment browser = new MainBrowserFragment();
                // The browser's layout is given as a layout id instead of being built into the
                // fragment.
                browser.setLayoutId(R.layout.tio_main_browser_fragment);
                fragment = browser;
                break;
            default:
                fragment = new UserFragment();
                break;
        }
        fragment.setContainerId(R.id.fl_tab_container);
        return fragment;
    }

    /**
     * Shows the tab and calls its own hooks: a MainTabFragment's, or the refresh of the contacts
     * and me tabs shown before, so they show what changed while they were not shown (a tab added
     * now loads by itself).
     */
    private void selectTab(int index) {
        // Selecting the tab already shown gives false, leaves the old tab selected and keeps
        // lastTab.
        boolean isTabSwitch = index != currentTab;
        if (isTabSwitch && currentTab >= 0) {
            if (tabs.get(currentTab) instanceof MainTabFragment) {
                ((MainTabFragment) tabs.get(currentTab)).onTabUnselected();
            }
            // Only a real switch moves lastTab: going from chats (0) to web (3) sets lastTab to 0,
            // which leaveBrowser returns to.
            lastTab = currentTab;
        }
        TioFragment fragment = tabs.get(index);
        // Read before the add below, so a tab added just now is not refreshed twice; it loads by
        // itself.
        boolean shownBefore = fragment.isAdded();
        if (!shownBefore) {
            // commitNow adds the fragment before switchFragment runs; allowing state loss lets a
            // tab be selected after the state is saved.
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.fl_tab_container, fragment, "tab" + index)
                    .commitNowAllowingStateLoss();
        }
        switchFragment(fragment);
        // Only the chosen tab view is marked selected.
        for (int i = 0; i < tabBar.getChildCount(); i++) {
            tabBar.getChildAt(i).setSelected(i == index);
        }
        currentTab = index;
        // A MainTabFragment is told even when it is re-selected; the contacts and me tabs refresh
        // only if they were already added.
        if (fragment instanceof MainTabFragment) {
            ((MainTabFragment) fragment).onTabSelected(index, isTabSwitch);
        } else if (shownBefore && fragment instanceof FriendFragment) {
            ((FriendFragment) fragment).refresh();
        } else if (shownBefore && fragment instanceof UserFragment) {
            ((UserFragment) fragment).refresh();
        }
    }

    /**
     * The "me" tab's background picture (UserFragment picks it with request 1334, by camera or
     * gallery): uploaded as the user's background, then the tab shows it (UserBackgroundEvent).
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Other request codes and picks without data are ignored.
        if (requestCode != 1334 || data == null) {
            return;
        }
        ArrayList<Photo> photos = data.getParcelableArrayListExtra("keyOfEasyPhotosResult");
        List<LocalMedia> picked = PictureSelector.obtainSelectorList(data);
        // The result may come from either picker: the first EasyPhotos photo wins, otherwise the
        // first PictureSelector item.
        String path = photos != null && !photos.isEmpty() ? photos.get(0).path
                : picked.isEmpty() ? null : picked.get(0).getAvailablePath();
        if (path == null) {
            return;
        }
        // The server's answer matters only on success, which posts UserBackgroundEvent so the me
        // tab shows the new background.
        new UpdateBackImgReq(path).setCancelTag(this).upload(new HttpCallback2<Void>() {
            @Override
            public void onSuccess(Void resp) {
                ImClient.getInstance().getEventEngine().post(new UserBackgroundEvent());
            }
        });
    }

    /**
     * Shows the entered applet's icon on the web tab.
     */
    public void setWebTabIcon(String iconUrl) {
        final TextView tab = (TextView) tabBar.getChildAt(3);
        // The icon is loaded as a square of main_tab_icon pixels.
        final int size = getResources().getDimensionPixelSize(R.dimen.main_tab_icon);
        Glide.with(this).load(iconUrl).override(size).into(new CustomTarget<Drawable>() {
            @Override
            public void onResourceReady(@NonNull Drawable icon, @Nullable Transition<? super Drawable> transition) {
                // setCompoundDrawables draws with the drawable's own bounds, so they must be set;
                // the icon sits above the tab's text.
                icon.setBounds(0, 0, size, size);
                tab.setCompoundDrawables(null, icon, null, null);
            }

            @Override
            public void onLoadCleared(@Nullable Drawable placeholder) {
                // Drops the icon when Glide clears the load, so the tab holds no drawable that
                // Glide may reuse.
                tab.setCompoundDrawables(null, null, null, null);
            }
        });
    }

    /**
     * Shows the entered applet's name on the web tab.
     */
    public void setWebTabName(String name) {
        ((TextView) tabBar.getChildAt(3)).setText(name);
    }

    /**
     * Marks the web tab while the browser is kept minimized.
     */
    public void setWebTabMinimized(boolean minimized) {
        // Uses the activated state of the web tab's view as the mark.
        tabBar.getChildAt(3).setActivated(minimized);
    }

    /**
     * Leaves the browser for the tab shown before it.
     */
    public void leaveBrowser() {
        // Never goes back to the web tab itself; if lastTab is 3, it falls back to chats.
        selectTab(lastTab == 3 ? 0 : lastTab);
    }

    /**
     * The browser has its own buttons, so the tab bar goes while it shows.
     */
    public void setBrowserShown(boolean browserVisible) {
        // GONE removes the tab bar from the layout, not just from view.
        tabBar.setVisibility(browserVisible ? View.GONE : View.VISIBLE);
    }

    /**
     * Opens the entered applet's explore page over the tabs, or brings back a minimized one;
     * false when the applet has none.
     */
    private boolean openExplorePage() {
        // A minimized explore page is only hidden, so it is shown again instead of rebuilt, and
        // Nav1Fragment.onHiddenChanged resumes its page.
        Fragment explore = getSupportFragmentManager().findFragmentByTag("explore");
        if (explore != null) {
            getSupportFragmentManager().beginTransaction().show(explore).commitNowAllowingStateLoss();
            return true;
        }
        // Uses the cached applet-enter response; this method makes no request.
        AppletEnterResp applet = AppletEnterCache.getCachedResp();
        if (applet == null || applet.explorePages().isEmpty()) {
            return false;
        }
        // Only the applet's first explore page is opened.
        AppletEnterResp.AppletPage page = applet.explorePages().get(0);
        // Added to the activity's content root so it covers the tabs; the "explore" tag lets the
        // later lookups find it.
        getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, Nav1Fragment.newInstance(page.siteurl, page.sitename), "explore")
                .commitNowAllowingStateLoss();
        return true;
    }

    /**
     * Removes the page outright, unlike minimizing, so the next long press builds a new one.
     */
    public void closeExplorePage() {
        Fragment explore = getSupportFragmentManager().findFragmentByTag("explore");
        if (explore != null) {
            getSupportFragmentManager().beginTransaction().remove(explore).commitNowAllowingStateLoss();
        }
    }
}
