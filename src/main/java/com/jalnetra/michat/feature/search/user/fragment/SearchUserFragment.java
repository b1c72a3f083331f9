/*
 * Shows the list of user search results inside the search screen. onCreateView inflates the layout
 * and keeps its root. onActivityCreated then builds a SearchUserListPresenter over the
 * RecyclerView and the empty view. search and reload forward to that presenter, and onDestroyView
 * detaches it.
 */
package com.jalnetra.michat.feature.search.user.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.jalnetra.michat.R;
import com.nortanex.androidutils.page.TioFragment;

import app.net.SearchUserListContract;
import app.net.SearchUserListPresenter;

public class SearchUserFragment extends TioFragment implements SearchUserListContract.View {
    private View rootView;
    private SearchUserListPresenter listPresenter;

    /**
     * If this is called before onActivityCreated, listPresenter is still null and the keyword is
     * dropped silently; reload behaves the same way.
     */
    public void search(String keyword) {
        if (listPresenter != null) {
            listPresenter.search(keyword);
        }
    }

    public void reload() {
        if (listPresenter != null) {
            listPresenter.reload();
        }
    }

    @Override
    public Activity getHostActivity() {
        return getActivity();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // rootView was stored in onCreateView, which runs before this callback, so the lookups
        // here find the inflated layout.
        RecyclerView recyclerView = rootView.findViewById(R.id.rv_list);
        listPresenter = new SearchUserListPresenter(this);
        listPresenter.init(recyclerView, rootView.findViewById(R.id.empty_view));
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.tio_search_user_fragment, container, false);
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Assumes onActivityCreated has run and created listPresenter.
        listPresenter.detachView();
    }
}
