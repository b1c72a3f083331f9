package com.nortanex.androidutils.recyclerview;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * A list adapter that fetches older items at its top: when the list is scrolled to within
 * autoFetchMoreSize items of the top, the OnFetchMoreListener is asked once; the older items come
 * back through fetchMoreComplete (more may follow), fetchMoreEnd (none left) or fetchMoreFailed.
 */
public abstract class BaseFetchLoadAdapter<T, K extends BaseViewHolder> extends RecyclerView.Adapter<K> {

    public interface OnFetchMoreListener {
        void onFetchMoreRequested();
    }

    protected List<T> mData;
    private OnFetchMoreListener fetchMoreListener;
    private int autoFetchMoreSize = 1;
    private boolean fetching;
    private boolean fetchMoreEnabled = true;

    public BaseFetchLoadAdapter(RecyclerView recyclerView, List<T> data) {
        mData = data == null ? new ArrayList<>() : data;
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView view, int dx, int dy) {
                RecyclerView.LayoutManager manager = view.getLayoutManager();
                if (dy < 0 && manager instanceof LinearLayoutManager
                        && ((LinearLayoutManager) manager).findFirstVisibleItemPosition() < autoFetchMoreSize) {
                    requestFetchMore();
                }
            }
        });
    }

    /** Asks the listener for older items, unless a fetch runs or none are left. */
    public void requestFetchMore() {
        if (fetchMoreListener != null && fetchMoreEnabled && !fetching && !mData.isEmpty()) {
            fetching = true;
            fetchMoreListener.onFetchMoreRequested();
        }
    }

    public void setOnFetchMoreListener(OnFetchMoreListener listener) {
        fetchMoreListener = listener;
    }

    public void setAutoFetchMoreSize(int size) {
        autoFetchMoreSize = Math.max(1, size);
    }

    public List<T> getData() {
        return mData;
    }

    public T getItem(int position) {
        return position >= 0 && position < mData.size() ? mData.get(position) : null;
    }

    public void setNewData(List<T> data) {
        if (data != mData) {
            mData.clear();
            if (data != null) {
                mData.addAll(data);
            }
        }
        fetching = false;
        fetchMoreEnabled = true;
        notifyDataSetChanged();
    }

    public void appendData(T item) {
        mData.add(item);
        notifyItemInserted(mData.size() - 1 + getHeaderLayoutCount());
    }

    public void appendData(List<T> items) {
        int start = mData.size();
        mData.addAll(items);
        notifyItemRangeInserted(start + getHeaderLayoutCount(), items.size());
    }

    public void clearData() {
        mData.clear();
        notifyDataSetChanged();
    }

    /** Older items at the top; more may be fetched. */
    public void fetchMoreComplete(List<T> older) {
        fetching = false;
        prepend(older);
    }

    /** The last older items at the top; no more are fetched (gone: nothing more to show either). */
    public void fetchMoreEnd(List<T> older, boolean gone) {
        fetching = false;
        fetchMoreEnabled = false;
        prepend(older);
    }

    public void fetchMoreFailed() {
        fetching = false;
    }

    private void prepend(List<T> older) {
        if (older != null && !older.isEmpty()) {
            mData.addAll(0, older);
            notifyItemRangeInserted(getHeaderLayoutCount(), older.size());
        }
    }

    public void notifyDataItemChanged(int dataPosition) {
        notifyItemChanged(dataPosition + getHeaderLayoutCount());
    }

    public int getHeaderLayoutCount() {
        return 0;
    }

    /** The adapter position of the last item. */
    public int getBottomDataPosition() {
        return getHeaderLayoutCount() + mData.size() - 1;
    }

    @Override
    public int getItemCount() {
        return getHeaderLayoutCount() + mData.size();
    }
}
