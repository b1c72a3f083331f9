/*
 * Hosts the search screen: it inflates a layout holding a tab-strip RecyclerView and a ViewPager,
 * then hands both to a SearchPresenter that sets up the pages. The fragment is the presenter's
 * view and supplies its child FragmentManager, so result pages are nested inside it. The presenter
 * is created only after the views are looked up, and it is detached when the view is destroyed.
 */
package com.jalnetra.michat.feature.search.curr.main;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.jalnetra.michat.R;
import com.nortanex.androidutils.page.TioFragment;

import app.net.SearchContract;
import app.net.SearchPresenter;

public class SearchFragment extends TioFragment implements SearchContract.View {

    private RecyclerView indicatorView;
    private ViewPager pager;
    private SearchPresenter presenter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.tio_search_fragment, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        findViews();
        // Built after findViews, so initPager receives views that have already been looked up from
        // the inflated layout.
        presenter = new SearchPresenter(this);
        presenter.initPager(pager, indicatorView);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        presenter.detachView();
    }

    private void findViews() {
        indicatorView = (RecyclerView) findViewById(R.id.rv_indicator);
        pager = (ViewPager) findViewById(R.id.vp_pager);
    }

    @Override
    public FragmentManager getPagerFragmentManager() {
        return getChildFragmentManager();
    }
}
