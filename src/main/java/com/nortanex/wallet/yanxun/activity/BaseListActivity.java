/*
 * Hosts a pull-to-refresh, vertical list whose rows a subclass creates and binds, and requests
 * further pages as the user scrolls. onCreate inflates the shared layout and runs initViews,
 * initData and then initRecyclerView, which wires the refresh listener, the optional divider, the
 * adapter and the scroll listener, and asks for page 0. The subclass fetches data in loadPage and
 * passes it to showItems, which stops the spinner, toggles the empty view and hands the list to
 * the adapter. The fields page, loaded and loadIdle are shared by the refresh listener, the scroll
 * listener and showItems, and together they decide when the next page is requested.
 */
package com.nortanex.wallet.yanxun.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.jaeger.library.StatusBarUtil;
import com.nortanex.androidutils.page.TioActivity;
import com.nortanex.wallet.R;
import com.nortanex.wallet.yanxun.view.NoLastDividerItemDecoration;

import java.util.List;

/**
 *
 * 支持：
 * 1.SwipeRefreshLayout 刷新控件
 * 2.RecyclerView
 * 3.分隔线
 *
 * 使用：
 * showItems(items);
 */
public  abstract  class  BaseListActivity<VH extends RecyclerView.ViewHolder> extends TioActivity {
   public  SwipeRefreshLayout swipeRefreshLayout;
   public  RecyclerView recyclerView;
   public  LayoutInflater inflater;
   public ListAdapter adapter; // 列表适配器
   /**
    * When true, the scroll listener waits for the item count to grow past previousTotal before it
    * arms the next request. When false, it is armed and fires once the end of the list is visible.
    */
   private boolean loadIdle = true; // 加载idle(是否在加载)，(滑动从顶部自动刷新数据)不并发
   /**
    * Scroll paging runs only while this is true. In this class initRecyclerView and a
    * pull-to-refresh set it to true, and showItems clears it on an empty result.
    */
   public  boolean loaded = false; // 是否允许上拉加载
   /**
    * Index of the page most recently requested: 0 after the first load or a refresh, then
    * increased by one for each scroll-triggered request.
    */
   private int page; // 页码
   private EndlessRecyclerOnScrollListener scrollListener;
    /**
     * Shown by showItems when it gets a null or empty list, and hidden again when it gets a
     * non-empty one.
     */
    FrameLayout emptyView;

   // 创建 Item 的 ViewHolder
   public abstract VH createViewHolder(ViewGroup parent);

   // 加载数据（加载第几页）
   public abstract void loadPage(int page);

   // 绑定每一个 Item 布局
   public abstract void bindViewHolder(VH holder, int position);
    /**
     * 设置list列表
     */
    public  void showItems(List<?> dataList){
        // Both branches stop the spinner. An empty or null result also switches off scroll paging
        // until the next refresh.
        if(dataList != null && dataList.size()>0 ){
            if(swipeRefreshLayout.isRefreshing()){
                swipeRefreshLayout.setRefreshing(false);
            }
            emptyView.setVisibility(View.GONE);

        }else{
            if(swipeRefreshLayout.isRefreshing()){
                swipeRefreshLayout.setRefreshing(false);
            }
            emptyView.setVisibility(View.VISIBLE);
            loaded = false;

        }
        // A null list leaves the adapter's rows as they were. An empty list replaces them, so the
        // empty view shows over a cleared list. The adapter keeps only the list passed here, so a
        // later page must be passed together with the earlier rows to keep them on screen.
        if(dataList!=null){
            adapter.setItems(dataList);
        }

    }

    /**
     * 初始化控件，子类按需重写
     */
    public void initViews() {
    }

    public void initData() {
    }

    /**
     * 是否需要设置分割线，分别线样式怎么样，需要指定高度，分割线的颜色指定
     */
    protected Integer getDividerRes(){
        // Null adds no divider. A subclass can return a drawable resource id, and initRecyclerView
        // then adds the divider decoration drawn with that drawable.
        return null;
    }
    protected void initRecyclerView() {
        // 1.设置下拉刷新样式
        swipeRefreshLayout.setColorSchemeResources(R.color.orange, R.color.purple, R.color.btn_live_2);
        // 2.设置下拉刷新监听器
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull-to-refresh restarts at page 0 with the paging state of the first load, so
                // the next scroll arms paging against the refreshed item count.
                loaded = true;
                scrollListener.previousTotal = 0;
                loadPage(0);
                // The field is set after the call, so loadPage gets the index from its argument,
                // not from this field.
                page = 0;
                loadIdle = true;
            }
        });
        // 3.设置列表
        final LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        // The divider is fixed once, here, before the adapter is attached.
        Integer dividerItemRes = getDividerRes();
        if(dividerItemRes != null){
            NoLastDividerItemDecoration divider = new NoLastDividerItemDecoration(this, LinearLayoutManager.VERTICAL);
            divider.setDrawable(getResources().getDrawable(dividerItemRes));
            recyclerView.addItemDecoration(divider);
        }
        recyclerView.setLayoutManager(mLayoutManager);
        adapter = new BaseListActivity.ListAdapter();
        recyclerView.setAdapter(adapter);
        // 4.设置滑动加载监听器
        scrollListener = new EndlessRecyclerOnScrollListener(mLayoutManager);
        recyclerView.addOnScrollListener(scrollListener);
        loaded = true;
        // 5.加载第一页
        loadPage(0);
        page = 0;
    }

    /**
     * 刷新列表
     */
    public void refreshAdapter() {
        // For changes made in place to the list the adapter already holds, where showItems is not
        // called again.
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.a(this);
        setContentView(R.layout.activity_base_list);
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.fragment_list_swip);
        recyclerView = (RecyclerView) findViewById(R.id.fragment_list_recyview);
        emptyView = (FrameLayout) findViewById(R.id.fl_empty);
        inflater = LayoutInflater.from(this);
        // The spinner shows during the first load, and showItems turns it off when the data
        // arrives.
        swipeRefreshLayout.setRefreshing(true);
        // initViews and initData run before initRecyclerView, so state a subclass sets there is
        // ready when loadPage(0) is called. The adapter is still null while they run.
        initViews();
        initData();
        initRecyclerView();
    }

    /**
     * RecyclerView Adapter
     */
    class ListAdapter extends RecyclerView.Adapter<VH> {

        /**
         * Held by reference as passed to setItems. getItemCount reports 0 until the first non-null
         * list arrives.
         */
        private List<?> items;

        public void setItems(List<?> items) {
            if(items != null){
                this.items = items;
                notifyDataSetChanged();
            }

        }

        public int getItemCount() {
            return items != null ? items.size() : 0;
        }

        public void onBindViewHolder(VH holder, int position) {
            BaseListActivity.this.bindViewHolder(holder,position);
        }

        public VH onCreateViewHolder(ViewGroup parent, int viewType) {
            // Every row uses one view type, because viewType is ignored and creation is handed to
            // the subclass.
            VH vh  = BaseListActivity.this.createViewHolder(parent);
            return vh;
        }
    }

    /**
     * 列表滑动监听器：可实现分页加载
     * 思想：
     * 1.loadPage(0); 加载第0页
     * 2.RecyclerView 滚动，计算可见的item 从而实现预加载下一页，以减少用户等待时间。
     */
    public class EndlessRecyclerOnScrollListener extends RecyclerView.OnScrollListener {

        /**
         * Item count recorded when paging was last armed. Growth beyond it marks the end of a page
         * load.
         */
        private int previousTotal = 0; // The total number of items in the dataset after the last load
        int firstVisiblePosition, visibleCount, totalCount; // first Visible firstVisiblePosition
        private LinearLayoutManager layoutManager;

        public EndlessRecyclerOnScrollListener(LinearLayoutManager layoutManager) {
            this.layoutManager = layoutManager;
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            // Example: with 20 items and previousTotal 0, the first scroll arms paging and records
            // 20. With 8 child views on screen and first visible position 12, 20-8 <= 12 holds, so
            // page 1 is requested and loadIdle becomes true. Further scrolls at 20 items do
            // nothing until showItems grows the list.
            if (!loaded) return;
            // getChildCount counts the row views attached to the RecyclerView, partly visible rows
            // included.
            visibleCount = recyclerView.getChildCount();
            totalCount = layoutManager.getItemCount();//当前 item 数量
            firstVisiblePosition = layoutManager.findFirstVisibleItemPosition();// 顶部 item 的位置

            // 前置判断
            if (loadIdle && totalCount > previousTotal) {
                loadIdle = false;
                previousTotal = totalCount;
            }
            // 加载idle(是否在加载)，(滑动从顶部自动刷新数据)不并发
            if (!loadIdle) { // 加载已经结束
                if (totalCount - visibleCount <= firstVisiblePosition) {
                    // 预加载下一页
                    page++;
                    loadPage(page);
                    loadIdle = true;
                }
            }


        }
    }
}
