/*
 * Holds list rows and regroups them in place. build drops GroupTitleItem rows, sets BottomItem
 * rows aside and files the rest into IGroup buckets keyed by getGroupId, kept sorted by
 * GroupIdComparator through binary-search insertion. Each group is then built with its title and
 * starting position, and the positions and non-null ids are recorded. The list is refilled group
 * by group, the last GroupChildItem of each group is flagged, and the bottom rows are appended at
 * the end.
 */
package com.jalnetra.michat.feature.home.friend.adapter.model;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;

import app.net.BottomItem;
import app.net.GroupChildItem;
import app.net.GroupIdComparator;
import app.net.GroupTitleItem;

public class IData extends ArrayList<DataItem> {

    private LinkedList<IGroup> groups = new LinkedList<>();
    private LinkedHashMap<String, Integer> groupPositionMap = new LinkedHashMap<>();
    private String[] groupIds = new String[0];

    public void build() {
        groups.clear();
        ListIterator<DataItem> iterator = this.listIterator();
        List<DataItem> bottomDataItems = new ArrayList<>();
        while (iterator.hasNext()) {
            DataItem item = iterator.next();
            if (item instanceof GroupTitleItem) {
                // Title rows are removed before regrouping so they are never filed into a group as
                // ordinary members.
                iterator.remove();
            }
        }
        GroupIdComparator comparatorHelper = new GroupIdComparator();
        iterator = this.listIterator();
        while (iterator.hasNext()) {
            DataItem dataItem = iterator.next();
            if (dataItem instanceof BottomItem) {
                iterator.remove();
                bottomDataItems.add(dataItem);
            } else {
                IGroup group = new IGroup(dataItem.getGroupId());
                int binarySearch = Collections.binarySearch(
                        this.groups,
                        group,
                        new Comparator<IGroup>() {
                            @Override
                            public int compare(IGroup o1, IGroup o2) {
                                return comparatorHelper.compare(o1.getId(), o2.getId());
                            }
                        }
                );
                if (binarySearch >= 0) {
                    groups.get(binarySearch).add(dataItem);
                } else {
                    group.add(dataItem);
                    // A negative result encodes the insertion point as -(point) - 1, so -3 puts
                    // the new group at index 2. Inserting there keeps the list sorted, which the
                    // next binary search needs.
                    groups.add(-binarySearch - 1, group);
                }
            }
        }
        groupPositionMap.clear();
        List<String> groupIds = new ArrayList<>();
        int position = 0;
        for (IGroup group : groups) {
            String groupId = group.getId();
            group.build(comparatorHelper.getGroupTitle(groupId), position);
            groupPositionMap.put(groupId, position);
            // A null id still gets a map entry but is left out of the id array.
            if (groupId != null) groupIds.add(groupId);
            // Positions add up each group's size after build, so groups of 3 and 2 rows map to 0
            // and 3.
            position += group.size();
        }
        this.groupIds = groupIds.toArray(new String[0]);
        this.clear();
        for (IGroup group : groups) {
            int size = group.size();
            for (int i = 0; i < size; i++) {
                DataItem item = (DataItem) group.get(i);
                // Only the final row of each group is flagged: rows 0, 1 and 2 of a three-row
                // group get false, false and true.
                if (item instanceof GroupChildItem) {
                    ((GroupChildItem) item).setLastInGroup(i == size - 1);
                }
                this.add(item);
            }
        }
        for (DataItem bottomDataItem : bottomDataItems) {
            this.add(bottomDataItem);
        }
    }

    // 拷贝数据及内部集合（集合本身为浅拷贝）
    @SuppressWarnings("unchecked")
    @Override
    public IData clone() {
        // The IGroup objects and row items stay shared with the original; only the containers are
        // new.
        IData clonedData = (IData) super.clone();

        clonedData.groups = (LinkedList<IGroup>) this.groups.clone();
        clonedData.groupPositionMap = (LinkedHashMap<String, Integer>) this.groupPositionMap.clone();

        // 对于数组也需要进行拷贝
        clonedData.groupIds = this.groupIds.clone();

        return clonedData;
    }

    public String[] getGroupIds() {
        return groupIds;
    }

    public Map<String, Integer> getGroupPositionMap() {
        return groupPositionMap;
    }
}
