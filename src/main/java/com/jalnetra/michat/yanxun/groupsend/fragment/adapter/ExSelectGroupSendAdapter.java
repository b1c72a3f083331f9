/*
 * Keeps the ticked friends as uid strings. A click toggles one, redraws its row and passes the
 * whole list to onSelectChanged, which subclasses override. attach links a ContactsCatalogView so
 * that touching a letter scrolls the list. setFriends fills that view's letters, so it needs
 * attach to have run first.
 */
package com.jalnetra.michat.yanxun.groupsend.fragment.adapter;

import android.text.TextUtils;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.jalnetra.michat.R;
import com.jalnetra.michat.widget.ContactsCatalogView;
import com.nortanex.androidutils.widget.imageview.TioImageView;
import com.nortanex.httpclient.model.response.MailListResp;

import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

/**
 * Friends to tick as recipients of a group send, with the index letters beside the list (a touched
 * letter scrolls to its first friend). Friend labels are not in the app, so none is ever picked.
 */
public class ExSelectGroupSendAdapter extends BaseQuickAdapter<MailListResp.Friend, BaseViewHolder> {
    /**
     * Uid strings in the order they were ticked. getSelectedFriendIds returns this list itself, so
     * callers see later changes.
     */
    private final LinkedList<String> selectedFriendIds = new LinkedList<>();
    private ContactsCatalogView catalogView;

    public ExSelectGroupSendAdapter() {
        super(R.layout.tio_create_group_item);
        setOnItemClickListener((adapter, view, position) -> {
            String uid = String.valueOf(getData().get(position).uid);
            // remove returns true when the uid was ticked, which unticks it; otherwise the uid is
            // added. setFriends does not clear ticks, so a friend hidden by a search stays
            // selected.
            if (!selectedFriendIds.remove(uid)) {
                selectedFriendIds.add(uid);
            }
            // Adapter positions include the header rows, so the data index is shifted by
            // getHeaderLayoutCount.
            notifyItemChanged(position + getHeaderLayoutCount());
            onSelectChanged(selectedFriendIds);
        });
    }

    /**
     * The ticked friends changed.
     */
    protected void onSelectChanged(LinkedList<String> friendIds) {
    }

    public void attach(ContactsCatalogView catalogView, RecyclerView recyclerView) {
        this.catalogView = catalogView;
        catalogView.setOnTouchChangedListener(index -> {
            for (int i = 0; i < getData().size(); i++) {
                // Scrolls to the first friend whose chatindex equals the letter, placing it at the
                // top. With no match, nothing scrolls.
                if (index.equals(getData().get(i).chatindex)) {
                    ((LinearLayoutManager) recyclerView.getLayoutManager()).scrollToPositionWithOffset(i + getHeaderLayoutCount(), 0);
                    return;
                }
            }
        });
    }

    public void setFriends(List<MailListResp.Friend> friends, String keyword) {
        setNewData(friends);
        Set<String> letters = new LinkedHashSet<>();
        for (MailListResp.Friend friend : getData()) {
            // The LinkedHashSet keeps the letters in data order and drops repeats: friends indexed
            // A, A, B, D give A, B, D.
            letters.add(friend.chatindex);
        }
        catalogView.setCatalogs(letters.toArray(new String[0]));
    }

    public LinkedList<String> getSelectedFriendIds() {
        return selectedFriendIds;
    }

    public LinkedList<String> getSelectedLabelIds() {
        return new LinkedList<>();
    }

    @Override
    protected void convert(BaseViewHolder helper, MailListResp.Friend item) {
        ((TioImageView) helper.getView(R.id.iv_avatar)).loadAvatar(item.avatar);
        ((TextView) helper.getView(R.id.tv_name)).setText(TextUtils.isEmpty(item.remarkname) ? item.nick : item.remarkname);
        ((CheckBox) helper.getView(R.id.cb_pick)).setChecked(selectedFriendIds.contains(String.valueOf(item.uid)));
    }
}
