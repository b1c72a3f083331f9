/*
 * Shows a paged list in a three-column RecyclerView grid, with pull-to-refresh and loading of
 * further pages on scroll. Subclasses fetch the data and create and bind the view holders. The
 * views are set up when onLazyLoad reports the fragment visible, which also requests page 0
 * through loadData. Results arrive through setData, which stops the refresh spinner and hands the
 * list to LabelAdapter; the adapter adds one footer row after the items. The refresh listener and
 * EndlessRecyclerOnScrollListener share page and loading. Refresh restarts at page 0, and the
 * scroll listener increments page and calls loadData once the last visible position nears the end.
 */
package com.jalnetra.michat.yanxun.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.jalnetra.michat.R;
import com.jalnetra.michat.yanxun.lable.EasyFragment;

import java.util.List;

public abstract class BaseLabelGridFragment<VH extends RecyclerView.ViewHolder> extends EasyFragment {
    public LayoutInflater inflater;
    public BaseLabelGridFragment<VH>.LabelAdapter adapter;
    RecyclerView recyclerView;
    SwipeRefreshLayout refreshLayout;
    private int page;
    /**
     * Starts as true, so the scroll listener requests no page until the first result has grown the
     * item count. After that it prevents the same next page from being requested twice.
     */
    private boolean loading = true;

    @Override
    protected int getLayoutId() {
        return R.layout.nearby_grid_fragment;
    }

    @Override
    protected void onLazyLoad(Bundle savedInstanceState, boolean isVisibleToUser) {
        if (isVisibleToUser) {
            // Each call with isVisibleToUser true runs initViews again, which creates a new
            // adapter and scroll listener and requests page 0.
            initViews();
        }
    }

    public void setData(List<?> datas) {
        // Must only be called after initViews, because refreshLayout and adapter are assigned
        // there. setItems ignores a null list, so the spinner stops but the grid keeps its old
        // rows.
        if (refreshLayout.isRefreshing()) {
            refreshLayout.setRefreshing(false);
        }
        adapter.setItems(datas);
    }

    private void initViews() {
        recyclerView = (RecyclerView) findViewById(R.id.fragment_list_recyview);
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.fragment_list_swip);
        inflater = LayoutInflater.from(getActivity());
        refreshLayout.setColorSchemeResources(R.color.text_select, R.color.dialog_normal, R.color.color_violet);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Refresh resets to page 0 and clears loading, so the scroll listener may ask for
                // page 1 as soon as the end is reached.
                page = 0;
                loadData(page);
                loading = false;
            }
        });
        // GridLayoutManager is a subclass of LinearLayoutManager, so it fits this variable type
        // and the first instanceof branch of the scroll listener.
        LinearLayoutManager layoutManager = new GridLayoutManager(getActivity(), 3);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new LabelAdapter();
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new EndlessRecyclerOnScrollListener());
        loadData(0);
        page = 0;

    }

    public void notifyDataChanged() {
        adapter.notifyDataSetChanged();
    }

    /**
     * Called with page 0 on setup and on refresh, and with 1, 2 and so on from the scroll
     * listener. Results reach the grid through setData.
     */
    public abstract void loadData(int page);

    public abstract VH createItemViewHolder(ViewGroup parent);

    public abstract VH createFooterViewHolder(ViewGroup parent);

    /**
     * Positions passed here are item indexes from 0 to size-1. The footer binder receives the
     * position items.size().
     */
    public abstract void bindItemViewHolder(VH holder, int position);

    public abstract void bindFooterViewHolder(VH holder, int position);


    class LabelAdapter extends RecyclerView.Adapter<VH> {

        private List<?> items;

        @Override
        public int getItemCount() {
            // One extra slot holds the footer. Before any setData call, the null list gives 0
            // rows. For example, 20 items give 21 rows, with the footer at position 20.
            return items != null ? items.size() + 1 : 0;
        }

        @Override
        public int getItemViewType(int position) {
            // An empty list still gives one row: the footer, at position 0.
            if (items.size() == 0) {
                return 1;
            }
            if (position < items.size()) {
                return 0;
            } else {
                return 1;
            }
        }

        public void setItems(List<?> items) {
            if (items != null) {
                this.items = items;
                notifyDataSetChanged();
            }
        }

        @Override
        public void onBindViewHolder(VH holder, int position) {
            // View type 0 is an item and type 1 is the footer, matching onCreateViewHolder.
            if (getItemViewType(position) == 0) {
                bindItemViewHolder(holder, position);
            } else {
                bindFooterViewHolder(holder, position);
            }
        }

        @Override
        public VH onCreateViewHolder(ViewGroup parent, int viewType) {
            if (viewType == 0) {
                return createItemViewHolder(parent);
            } else {
                return createFooterViewHolder(parent);
            }
        }

    }

    public class EndlessRecyclerOnScrollListener extends RecyclerView.OnScrollListener {
        int lastVisibleItem, totalItemCount, visibleItemCount;
        int lastLoadedPosition = -1;
        private int previousTotal = 0;

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);

            RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();

            if (manager instanceof LinearLayoutManager) {
                lastVisibleItem = ((LinearLayoutManager) manager).findLastVisibleItemPosition();
            } else if (manager instanceof GridLayoutManager) {
                lastVisibleItem = ((GridLayoutManager) manager).findLastVisibleItemPosition();
            } else {
                throw new RuntimeException(
                        "Unsupported LayoutManager used. Valid ones are LinearLayoutManager, GridLayoutManager and StaggeredGridLayoutManager");
            }

            visibleItemCount = recyclerView.getChildCount();
            totalItemCount = manager.getItemCount();
            // When the list shrinks, for example after a refresh returns fewer rows, the baseline
            // drops so that later growth is detected again.
            if (totalItemCount < previousTotal) {
                previousTotal = totalItemCount;
            }
            if (loading) {
                // Growth beyond the last count means the awaited page arrived, which allows the
                // next request.
                if (totalItemCount > previousTotal) {
                    loading = false;
                    previousTotal = totalItemCount;
                }
            }
            // Fires once the rows not currently attached are no more than the last visible
            // position. For example, with 21 rows, 12 visible children and last visible position
            // 9: 21 - 12 = 9 <= 9, so page 1 is requested.
            if (!loading && (totalItemCount - visibleItemCount) <= lastVisibleItem) {
                loading = true;
                page++;
                loadData(page);
            }

        }
    }
}
