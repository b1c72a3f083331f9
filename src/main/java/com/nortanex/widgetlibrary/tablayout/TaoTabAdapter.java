/*
 * Keeps the tab items in its own list and lays them out in a GridLayoutManager whose span count
 * equals the number of tabs, so they share one row in equal widths. The subclass draws each tab
 * through getTabLayoutId and bindTab. A tap sets the selected position, rebinds every tab so
 * bindTab can show the new selection through getSelectedPosition, and then calls the listener with
 * the tapped position.
 */
package com.nortanex.widgetlibrary.tablayout;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * A strip of tabs on a RecyclerView, sharing its width equally: one tab a data item, one of them
 * selected; a tapped tab becomes the selected one and is told to the listener.
 */
public abstract class TaoTabAdapter extends RecyclerView.Adapter<TaoViewHolder> {

    public interface OnTabClickListener {
        void onTabClick(int position);
    }

    private final RecyclerView recyclerView;
    private final List<Object> data = new ArrayList<>();
    private int selectedPosition;
    private OnTabClickListener listener;

    /**
     * Sets itself as the RecyclerView's adapter at once; no layout manager is set until setData.
     */
    public TaoTabAdapter(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        recyclerView.setAdapter(this);
    }

    protected abstract int getTabLayoutId();

    protected abstract void bindTab(TaoViewHolder holder, int position);

    public List getData() {
        return data;
    }

    public void setData(List<?> tabs) {
        data.clear();
        data.addAll(tabs);
        // The span count is the tab count but at least 1, because GridLayoutManager rejects a span
        // count below 1: 3 tabs give 3 spans of a third each, and an empty list gives 1.
        recyclerView.setLayoutManager(new GridLayoutManager(recyclerView.getContext(), Math.max(1, data.size())));
        notifyDataSetChanged();
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public void setSelectedPosition(int position) {
        selectedPosition = position;
        // Rebinds every tab, not just the old and new one, so bindTab has to draw both the
        // selected and the unselected look.
        notifyDataSetChanged();
    }

    public void setOnTabClickListener(OnTabClickListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public TaoViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(getTabLayoutId(), parent, false);
        TaoViewHolder holder = new TaoViewHolder(view);
        view.setOnClickListener(v -> {
            // Read at tap time because a holder is reused for other positions; NO_POSITION is
            // skipped, as when the item was removed before the next layout.
            int position = holder.getAdapterPosition();
            if (position != RecyclerView.NO_POSITION) {
                setSelectedPosition(position);
                if (listener != null) {
                    listener.onTabClick(position);
                }
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull TaoViewHolder holder, int position) {
        bindTab(holder, position);
    }

    @Override
    public int getItemCount() {
        return data.size();
    }
}
