/*
 * Inflates the friend list, and in onActivityCreated hands its views to SelectGroupSendPresenter,
 * then loads all friends with a null keyword. The activity reaches that presenter through
 * getPresenter and filters through search. Groups picked in SelectRoomActivity come back in
 * onActivityResult and are stored on the presenter.
 */
package com.jalnetra.michat.yanxun.groupsend.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jalnetra.michat.R;
import com.jalnetra.michat.yanxun.groupsend.select.SelectRoomItem;
import com.nortanex.androidutils.page.TioFragment;

import java.util.List;

import app.net.FriendListContract;
import app.net.SelectGroupSendPresenter;

/**
 * The recipients of a group send: friends to tick, and (in the list's header) the groups picked in
 * SelectRoomActivity.
 */
public class SelectGroupSendFragment extends TioFragment implements FriendListContract.View2 {
    private SelectGroupSendPresenter presenter;

    public static SelectGroupSendFragment newInstance() {
        return new SelectGroupSendFragment();
    }

    public SelectGroupSendPresenter getPresenter() {
        return presenter;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.tio_select_group_send_fragment, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Made in onActivityCreated, where the host activity's views, such as tv_next, can be
        // found.
        presenter = new SelectGroupSendPresenter(this);
        presenter.setFragment(this);
        presenter.setCountView(getActivity().findViewById(R.id.tv_next));
        presenter.initList(findViewById(R.id.rv_friends), findViewById(R.id.cv_catalog));
        presenter.searchFriends(null);
    }

    public void search(String keyword) {
        // Before onActivityCreated the presenter is null, so a search is dropped.
        if (presenter != null) {
            presenter.searchFriends(keyword);
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 1: the groups picked in SelectRoomActivity
        if (requestCode == 1 && resultCode == Activity.RESULT_OK && data != null) {
            // The cast is unchecked; the extra is the ArrayList of SelectRoomItem that
            // SelectRoomActivity puts under "items".
            presenter.setSelectedItems((List<SelectRoomItem>) data.getSerializableExtra("items"));
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The presenter is released together with the view it was given.
        presenter.release();
    }
}
