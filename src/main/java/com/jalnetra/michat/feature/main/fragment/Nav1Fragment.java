/*
 * Hosts one web page as a child fragment, with the URL and title that newInstance stores in the
 * arguments. onViewCreated adds the page once into fl_explore. onAppletReady minimizes: it tells
 * the page, then hides this fragment in its parent manager. When MainActivity shows it again,
 * onHiddenChanged lets the page resume.
 */
package com.jalnetra.michat.feature.main.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalnetra.michat.R;
import com.nortanex.androidutils.page.TioFragment;

/**
 * The explore page of the entered applet (a WebItemFragment) over the main screen. Minimizing
 * hides it with its page kept; shown again, the page resumes.
 */
public class Nav1Fragment extends TioFragment {

    public static Nav1Fragment newInstance(String url, String title) {
        Nav1Fragment fragment = new Nav1Fragment();
        Bundle args = new Bundle();
        args.putString("url", url);
        args.putString("title", title);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.tio_nav1_fragment, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // After re-creation the child manager restores the page, so a new one is added only when
        // none is there.
        if (getChildFragmentManager().findFragmentById(R.id.fl_explore) == null) {
            WebItemFragment page = new WebItemFragment();
            // The page's start URL and title come from the arguments set in newInstance.
            page.homeUrl = requireArguments().getString("url");
            page.title = requireArguments().getString("title");
            getChildFragmentManager().beginTransaction().add(R.id.fl_explore, page).commitNow();
        }
    }

    /**
     * The page's minimize button.
     */
    public void onAppletReady() {
        // The page is told it is minimized before its host hides.
        page().onMinimized();
        // Hiding keeps this fragment and its page alive; allowing state loss lets minimizing work
        // after the state is saved.
        getParentFragmentManager().beginTransaction().hide(this).commitAllowingStateLoss();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Only showing needs a hook here, since onAppletReady already handles the hide side.
        if (!hidden) {
            page().onReturnFromBackground();
        }
    }

    /**
     * Looked up in the child manager each time rather than held in a field.
     */
    private WebItemFragment page() {
        return (WebItemFragment) getChildFragmentManager().findFragmentById(R.id.fl_explore);
    }
}
