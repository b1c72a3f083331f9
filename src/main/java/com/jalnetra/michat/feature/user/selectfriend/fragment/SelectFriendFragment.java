/*
 * Shows the friend list that the picker activity filters. It inflates a RecyclerView and a catalog
 * view and hands both to SelectFriendListPresenter in onActivityCreated, then runs an unfiltered
 * search(null) to fill the list. The activity forwards later keywords through search, and
 * onDestroyView detaches the presenter.
 */
package com.jalnetra.michat.feature.user.selectfriend.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.jalnetra.michat.R;
import com.jalnetra.michat.widget.ContactsCatalogView;
import com.nortanex.androidutils.page.TioFragment;

import app.net.SelectFriendListContract;
import app.net.SelectFriendListPresenter;

public class SelectFriendFragment extends TioFragment implements SelectFriendListContract.Page {

    public static SelectFriendFragment newInstance() {
        return new SelectFriendFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.tio_select_friend_fragment, container, false);
    }

    private SelectFriendListPresenter presenter;

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        {
            // getView() is non-null here because onCreateView has already returned the inflated
            // layout.
            RecyclerView recyclerView = (RecyclerView) getView().findViewById(R.id.recyclerView);
            ContactsCatalogView ccvCatalogList = (ContactsCatalogView) getView().findViewById(R.id.ccv_catalogList);
            presenter = new SelectFriendListPresenter(this);
            presenter.init(recyclerView, ccvCatalogList);
            // A null keyword is passed for the first load, so the list starts unfiltered.
            presenter.search(null);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        presenter.detachView();
    }

    @Override
    public Activity getHostActivity() {
        return super.getActivity();
    }

    public void search(String keyword) {
        // Before onActivityCreated the presenter does not exist yet, so a keyword sent that early
        // is dropped instead of queued.
        if (presenter != null)
            presenter.search(keyword);
    }
}
