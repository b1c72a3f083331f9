/*
 * Drives the contact list from one IData object, which supplies the row count, each row's type and
 * item, and a map from index letter to row position. The row type picks one of three layouts, and
 * onBindViewHolder fills a row according to the item's class. Friend rows read the online state
 * that BaseUIAdapter keeps, so each shows that state as of its last bind. setData swaps in a new
 * IData and redraws everything, and subclasses react to taps by overriding the two empty hooks.
 */
package com.jalnetra.michat.feature.home.friend.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalnetra.michat.R;
import com.jalnetra.michat.feature.home.chat.adapter.BaseUIAdapter;
import com.jalnetra.michat.feature.home.friend.adapter.model.DataItem;
import com.jalnetra.michat.feature.home.friend.adapter.model.FriendItem;
import com.jalnetra.michat.feature.home.friend.adapter.model.IData;
import com.nortanex.androidutils.widget.imageview.TioImageView;

import app.net.BottomItem;
import app.net.GroupTitleItem;

/**
 * The rows of the contact list (IData): index-letter titles, friends (avatar, name, an online
 * dot) and the count at the bottom. Taps and long presses on a friend go to the hooks.
 */
public class FriendAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Kept for scrollToGroup; the constructor also sets its layout manager and attaches this
     * adapter.
     */
    private final RecyclerView recyclerView;
    /**
     * Starts empty so the list can be drawn before setData is called.
     */
    private IData data = new IData();

    public FriendAdapter(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        // scrollToGroup casts the layout manager to LinearLayoutManager, so it must stay this
        // kind.
        recyclerView.setLayoutManager(new LinearLayoutManager(recyclerView.getContext()));
        recyclerView.setAdapter(this);
    }

    public void setData(IData data) {
        this.data = data;
        // A full redraw, since nothing tells which rows changed.
        notifyDataSetChanged();
    }

    /**
     * Scrolls the group of the index letter to the top.
     */
    public void scrollToGroup(String groupId) {
        // An unknown letter finds no position, and the call does nothing.
        Integer position = data.getGroupPositionMap().get(groupId);
        // Offset 0 puts the title row at the top edge of the list, not just somewhere on screen.
        if (position != null) {
            ((LinearLayoutManager) recyclerView.getLayoutManager()).scrollToPositionWithOffset(position, 0);
        }
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The item's own type code picks the layout in onCreateViewHolder.
        return data.get(position).getItemType();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // GroupTitleItem.TYPE gives a title row, BottomItem.TYPE gives the count row, and any
        // other type gives a friend row.
        int layout = viewType == GroupTitleItem.TYPE ? R.layout.tio_friend_title_item
                : viewType == BottomItem.TYPE ? R.layout.tio_friend_bottom_item : R.layout.tio_friend_item;
        // A bare anonymous holder; views are looked up by id on each bind.
        return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext()).inflate(layout, parent, false)) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        DataItem item = data.get(position);
        View view = holder.itemView;
        // Rows are filled by the item's class, not by view type, so an item's class must match its
        // type code for the layout to have these views.
        if (item instanceof GroupTitleItem) {
            ((TextView) view.findViewById(R.id.tv_title)).setText(((GroupTitleItem) item).title);
        } else if (item instanceof BottomItem) {
            ((TextView) view.findViewById(R.id.tv_count)).setText(
                    view.getContext().getString(R.string.friend_count, ((BottomItem) item).count));
        } else if (item instanceof FriendItem) {
            FriendItem friend = (FriendItem) item;
            ((TioImageView) view.findViewById(R.id.hiv_avatar)).loadAvatar(friend.friend.avatar);
            ((TextView) view.findViewById(R.id.tv_name)).setText(friend.getName());
            // Read from BaseUIAdapter's static map; a uid that was never reported counts as
            // offline.
            view.findViewById(R.id.v_online).setVisibility(BaseUIAdapter.isOnline(friend.getUid()) ? View.VISIBLE : View.GONE);
            // The divider is hidden under the last friend of its letter group.
            view.findViewById(R.id.v_divider).setVisibility(friend.isLastInGroup() ? View.GONE : View.VISIBLE);
            // Listeners are set again on every bind, so a recycled row reports the friend it now
            // shows.
            view.setOnClickListener(v -> onFriendClick(friend));
            view.setOnLongClickListener(v -> {
                onFriendLongClick(friend, v);
                return true;
            });
        }
    }

    /**
     * Empty hook; a subclass overrides it to act on a tap.
     */
    protected void onFriendClick(FriendItem friend) {
    }

    /**
     * Empty hook for long presses; the press is consumed either way, since the listener returns
     * true.
     */
    protected void onFriendLongClick(FriendItem friend, View view) {
    }
}
