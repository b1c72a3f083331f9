/*
 * Turns a flat friend list into a sectioned display list and links it to a side index view.
 * setData stores the keyword, rebuilds items and the section-to-position map, sends the section
 * names to the catalog view, then hands items to the base adapter. Touches on the catalog view
 * look up that map to scroll the list.
 */
package com.jalnetra.michat.feature.user.selectfriend.fragment.adapter;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalnetra.michat.feature.user.selectfriend.fragment.adapter.model.ListItem;
import com.jalnetra.michat.feature.user.selectfriend.fragment.adapter.model.SectionItem;
import com.jalnetra.michat.widget.ContactsCatalogView;
import com.nortanex.httpclient.model.response.MailListResp.Friend;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * 好友列表 - 扩展
 */
public class ExSelectFriendAdapter extends SelectFriendAdapter {
    private ContactsCatalogView catalogView;
    private LinkedHashMap<String, Integer> sectionPositions = new LinkedHashMap<>(); // 每个组下标的列表
    private List<ListItem> items = new ArrayList<>(); // 包含section和contact的显示列表

    /**
     * An index with no recorded position is ignored. Only a LinearLayoutManager or its subclass is
     * scrolled, and offset 0 puts the section header at the top.
     */
    private void scrollToSection(String section, RecyclerView recyclerView) {
        Integer position = sectionPositions.get(section);
        if (position == null) {
            return;
        }

        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager instanceof LinearLayoutManager) {
            LinearLayoutManager linearLayoutManager = (LinearLayoutManager) layoutManager;
            linearLayoutManager.scrollToPositionWithOffset(position, 0); // 滚动到当前位置
        }
    }

    /**
     * A header is added whenever chatindex differs from the previous friend's, so sections follow
     * runs of equal values. For chatindex A, A, B the items are [A, f1, f2, B, f3] and the
     * positions are {A=0, B=3}.
     */
    private void buildItems(List<Friend> friends) {
        if (friends == null) {
            friends = new ArrayList<>(0);
        }

        sectionPositions.clear();
        items.clear();
        String lastSection = null;
        for (int i = 0, size = friends.size(); i < size; i++) {
            Friend friend = friends.get(i);
            // section item
            if (lastSection == null || !lastSection.equals(friend.chatindex)) {
                lastSection = friend.chatindex;
                ListItem listItem = new ListItem(new SectionItem(lastSection));
                items.add(listItem);
                sectionPositions.put(lastSection, items.indexOf(listItem));
            }
            // contact item
            items.add(new ListItem(friend));
        }
    }

    /**
     * Call this before setData so the catalog receives section names. The listener keeps
     * recyclerView so each touch can scroll it.
     */
    public void setCatalogView(ContactsCatalogView catalogView, RecyclerView recyclerView) {
        this.catalogView = catalogView;
        this.catalogView.setOnTouchChangedListener(new ContactsCatalogView.OnTouchChangedListener() {
            // 手指滑动拖动到哪个索引
            @Override
            public void onTouchChanged(String index) {
                scrollToSection(index, recyclerView);
            }
        });
    }

    public void setData(List<Friend> friends, String keyword) {
        setKeyword(keyword);
        buildItems(friends);
        if (catalogView != null) {
            // LinkedHashMap keeps insertion order, so catalog entries appear in the same order as
            // the list sections.
            catalogView.setCatalogs(sectionPositions.keySet().toArray(new String[0]));
        }
        setNewData(items);
    }
}
