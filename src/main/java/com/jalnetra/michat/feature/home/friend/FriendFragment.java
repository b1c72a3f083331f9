/*
 * Hosts the friend list: onCreateView inflates the binding, which onActivityCreated then hands to
 * a new FriendPresenter before calling init, registerListeners and loadData in that order. refresh
 * reloads through that presenter, ignores calls made before it exists and allows at most one load
 * per three seconds. The presenter is detached along with the view.
 */
package com.jalnetra.michat.feature.home.friend;

import android.app.Activity;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jalnetra.michat.databinding.TioFriendFragmentBinding;
import com.nortanex.androidutils.page.TioFragment;

import app.net.FriendContract;
import app.net.FriendPresenter;

/**
 * 好友 Fragment。
 */
public class FriendFragment extends TioFragment implements FriendContract.View {

    private TioFriendFragmentBinding binding;
    private FriendPresenter friendPresenter;

    public void refresh() {
        if (friendPresenter == null) {
            return;
        }
        // elapsedRealtime is monotonic, so clock changes do not skew the gap. For example, a load
        // at 10000 ms blocks a call at 11500 ms, but a call at 13000 ms passes because 3000 is not
        // below 3000. The first load in onActivityCreated does not set lastClickTime.
        long nowTime = SystemClock.elapsedRealtime();
        if (nowTime - lastClickTime < 3000) {
            return;
        }
        lastClickTime = nowTime;
        friendPresenter.loadData();
    }

    private long lastClickTime = 0;

    @Override
    public Activity getHostActivity() {
        return super.getActivity();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        friendPresenter = new FriendPresenter(this, binding);
        friendPresenter.init();
        friendPresenter.registerListeners();
        friendPresenter.loadData();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = TioFriendFragmentBinding.inflate(inflater, container, false);
        return binding.getRoot();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        friendPresenter.detachView();
    }
}
