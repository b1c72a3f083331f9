package app.net;

import java.util.Comparator;

/**
 * Orders the groups of the contact list by their id (the index letter): rows without a group
 * first, then A to Z, then "#" (names that start with no letter).
 */
public class GroupIdComparator implements Comparator<String> {
    public static final String OTHERS = "#";

    @Override
    public int compare(String id1, String id2) {
        int byRank = Integer.compare(rank(id1), rank(id2));
        if (byRank != 0 || id1 == null) {
            return byRank;
        }
        return id1.compareTo(id2);
    }

    private static int rank(String id) {
        return id == null ? 0 : OTHERS.equals(id) ? 2 : 1;
    }

    /**
     * The title shown over a group: its letter, or none for the rows without a group.
     */
    public String getGroupTitle(String groupId) {
        return groupId;
    }
}
