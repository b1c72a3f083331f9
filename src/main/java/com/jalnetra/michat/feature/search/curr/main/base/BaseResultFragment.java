/*
 * Base for one search result page that swaps its content between loading, error, empty and result
 * layouts. The state field holds the layout resource id currently shown, and refreshIfChanged
 * combines it with the last searched keyword to decide whether to search again. Subclasses run the
 * search in searchKeyword and report through showResult, showEmpty or showError; each of these
 * does nothing unless attached, which is true from onActivityCreated until onDestroyView.
 */
package com.jalnetra.michat.feature.search.curr.main.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.LayoutRes;
import androidx.annotation.Nullable;

import com.jalnetra.michat.R;
import com.jalnetra.michat.util.StringHelper;
import com.nortanex.androidutils.page.TioFragment;

import app.net.SearchResultHelper;

public abstract class BaseResultFragment<Result> extends TioFragment {
    private final int layoutLoading = R.layout.tio_search_result_fragment_loading;
    private final int layoutError = R.layout.tio_search_result_fragment_error;
    private final int layoutEmpty = R.layout.tio_search_result_fragment_empty;

    private SearchResultHelper helper;
    private int state; // 当前页面状态
    private boolean attached; // 是否添加到Fragment
    private String keyword; // 最新搜索的关键字
    private String lastKeyword; // 上一次搜索的关键字

    /* ---------------------- abstract ---------------------- */

    /**
     * Fragment的布局
     */
    @LayoutRes
    protected abstract int getLayoutResId();

    /**
     * 执行搜索
     */
    protected abstract void searchKeyword(String keyword);

    /**
     * 绑定结果到UI
     */
    protected abstract void bindResult(Result data, String keyword);

    /**
     * 显示结果
     */
    protected void showResult(Result data) {
        if (!attached) return;
        setContentLayout(getLayoutResId());
        state = getLayoutResId();
        bindResult(data, keyword);
    }

    /**
     * 显示空布局
     */
    protected void showEmpty() {
        if (!attached) return;
        setContentLayout(layoutEmpty);
        state = layoutEmpty;
    }

    /**
     * 显示错误布局
     */
    protected void showError() {
        if (!attached) return;
        setContentLayout(layoutError);
        state = layoutError;
        // The retry view belongs to the error layout just set, so the listener can only be
        // attached after setContentLayout; a click searches the current keyword again.
        findViewById(R.id.tv_retry).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reloadResults();
            }
        });
    }

    /* ---------------------- event ---------------------- */

    /**
     * 外部设置关键字
     */
    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    /**
     * 关键字变化了，需要重新刷新数据
     */
    public void refreshIfChanged() {
        // Example: lastKeyword "a", keyword "a", state the result layout: no reload. Change
        // keyword to "ab", or keep "a" while state is loading or error, and it reloads. On a fresh
        // page both keywords are null but state is loading, so it still reloads.
        if (!StringHelper.equalsNullSafe(lastKeyword, keyword)
                || state == layoutError || state == layoutLoading) {
            reloadResults();
        }
    }

    /**
     * 重新加载数据
     */
    private void reloadResults() {
        if (!attached) return;
        setContentLayout(layoutLoading);
        state = layoutLoading;
        // lastKeyword is recorded even if this search fails; the error state alone triggers the
        // next reload. An earlier keyword's search still running is cancelled.
        getModel().release();
        searchKeyword(keyword);
        lastKeyword = keyword;
    }

    /* ---------------------- life ---------------------- */

    public SearchResultHelper getModel() {
        // Created lazily and dropped in onDestroyView, so a page whose view is recreated starts
        // with a new helper.
        return helper == null ? (helper = new SearchResultHelper()) : helper;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Matches the layout inflated here, so the first refreshIfChanged runs a search even when
        // no keyword has changed.
        state = layoutLoading;
        return inflater.inflate(layoutLoading, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        attached = true;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        attached = false;
        if (helper != null) {
            helper.release();
            helper = null;
        }
    }
}
