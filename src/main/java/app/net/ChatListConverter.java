/*
 * Maps chat-list rows between the ChatListTable database entity, the HTTP shapes ChatListResp.List
 * and ChatListBean, and the IM friend and group message notifications. The response and bean
 * mappings copy the same 27 fields one to one. fillFromFriendNtf and fillFromGroupNtf update an
 * existing row in place, deciding display name, avatar, mention state and unread count by
 * comparing the sender with ChatUtils.getCurrUid() and consulting FocusDao. fillFromChatItems
 * merges a partial item into a row. The from* factories wrap the fill methods around a new
 * ChatListTable.
 */
package app.net;

import com.nortanex.db.dao.FocusDao;
import com.nortanex.db.table.ChatListTable;
import com.nortanex.httpclient.model.response.ChatListResp;
import com.nortanex.httpclient.model.response.internal.ChatListBean;
import com.nortanex.imclient.model.body.wx.WxFriendChatNtf;
import com.nortanex.imclient.model.body.wx.WxGroupChatNtf;
import com.nortanex.imclient.model.body.wx.internal.ChatItems;

import java.util.ArrayList;
import java.util.List;

public class ChatListConverter {

    /**
     * Copies every ChatListResp.List field one to one; extraInfo, extraStatus, firstLong and
     * secondLong are not part of this mapping and keep the new table's defaults.
     */
    public static ChatListTable fromChatListResp(ChatListResp.List list) {
        ChatListTable chatListTable = new ChatListTable();
        chatListTable.setChatmode(list.chatmode);
        chatListTable.setLinkflag(list.linkflag);
        chatListTable.setReadflag(list.readflag);
        chatListTable.setUid(list.uid);
        chatListTable.setSysflag(list.sysflag);
        chatListTable.setLinkid(list.linkid);
        chatListTable.setMsgresume(list.msgresume);
        chatListTable.setTopflag(list.topflag);
        chatListTable.setNodisturbflag(list.nodisturbflag);
        chatListTable.setFromnick(list.fromnick);
        chatListTable.setNotreadcount(list.notreadcount);
        chatListTable.setId(list.id);
        chatListTable.setAtreadflag(list.atreadflag);
        chatListTable.setViewflag(list.viewflag);
        chatListTable.setAvatar(list.avatar);
        chatListTable.setBizid(list.bizid);
        chatListTable.setName(list.name);
        chatListTable.setToreadflag(list.toreadflag);
        chatListTable.setAtnotreadcount(list.atnotreadcount);
        chatListTable.setLastmsgid(list.lastmsgid);
        chatListTable.setLastmsguid(list.lastmsguid);
        chatListTable.setSendtime(list.sendtime);
        chatListTable.setSysmsgkey(list.sysmsgkey);
        chatListTable.setOpernick(list.opernick);
        chatListTable.setTonicks(list.tonicks);
        chatListTable.setChatuptime(list.chatuptime);
        chatListTable.setJoinnum(list.joinnum);
        return chatListTable;
    }

    /**
     * Same field set as fromChatListResp, read through the bean's getters, so both server shapes
     * produce identical rows.
     */
    public static ChatListTable fromChatListBean(ChatListBean chatListBean) {
        ChatListTable chatListTable = new ChatListTable();
        chatListTable.setChatmode(chatListBean.getChatmode());
        chatListTable.setLinkflag(chatListBean.getLinkflag());
        chatListTable.setReadflag(chatListBean.getReadflag());
        chatListTable.setUid(chatListBean.getUid());
        chatListTable.setSysflag(chatListBean.getSysflag());
        chatListTable.setLinkid(chatListBean.getLinkid());
        chatListTable.setMsgresume(chatListBean.getMsgresume());
        chatListTable.setTopflag(chatListBean.getTopflag());
        chatListTable.setNodisturbflag(chatListBean.getNodisturbflag());
        chatListTable.setFromnick(chatListBean.getFromnick());
        chatListTable.setNotreadcount(chatListBean.getNotreadcount());
        chatListTable.setId(chatListBean.getId());
        chatListTable.setAtreadflag(chatListBean.getAtreadflag());
        chatListTable.setViewflag(chatListBean.getViewflag());
        chatListTable.setAvatar(chatListBean.getAvatar());
        chatListTable.setBizid(chatListBean.getBizid());
        chatListTable.setName(chatListBean.getName());
        chatListTable.setToreadflag(chatListBean.getToreadflag());
        chatListTable.setAtnotreadcount(chatListBean.getAtnotreadcount());
        chatListTable.setLastmsgid(chatListBean.getLastmsgid());
        chatListTable.setLastmsguid(chatListBean.getLastmsguid());
        chatListTable.setSendtime(chatListBean.getSendtime());
        chatListTable.setSysmsgkey(chatListBean.getSysmsgkey());
        chatListTable.setOpernick(chatListBean.getOpernick());
        chatListTable.setTonicks(chatListBean.getTonicks());
        chatListTable.setChatuptime(chatListBean.getChatuptime());
        chatListTable.setJoinnum(chatListBean.getJoinnum());
        return chatListTable;
    }

    /**
     * Starts from a new table, so the unread count that fillFromFriendNtf increments is the
     * ChatListTable default rather than a stored value; to accumulate, the fill method must be
     * applied to the row loaded from the database.
     */
    public static ChatListTable fromFriendNtf(WxFriendChatNtf friendChat) {
        ChatListTable table = new ChatListTable();
        fillFromFriendNtf(table, friendChat);
        return table;
    }
    /**
     * Group counterpart of fromFriendNtf, with the same fresh-table behaviour for the unread
     * count.
     */
    public static ChatListTable fromGroupNtf(com.nortanex.imclient.model.body.wx.WxGroupChatNtf groupChat) {
        ChatListTable table = new ChatListTable();
        fillFromGroupNtf(table, groupChat);
        return table;
    }
    /**
     * Merging onto an empty table means only the item's non-zero and non-null fields end up set.
     */
    public static ChatListTable fromChatItems(ChatItems item) {
        ChatListTable table = new ChatListTable();
        fillFromChatItems(table, item);
        return table;
    }
    /**
     * Inverse of fromChatListResp over the same fields; the four extra columns are not carried
     * into the response object.
     */
    public static ChatListResp.List toChatListResp(ChatListTable chatListTable) {
        ChatListResp.List list = new ChatListResp.List();
        list.chatmode = chatListTable.getChatmode();
        list.linkflag = chatListTable.getLinkflag();
        list.readflag = chatListTable.getReadflag();
        list.uid = chatListTable.getUid();
        list.sysflag = chatListTable.getSysflag();
        list.linkid = chatListTable.getLinkid();
        list.msgresume = chatListTable.getMsgresume();
        list.topflag = chatListTable.getTopflag();
        list.nodisturbflag = chatListTable.getNodisturbflag();
        list.fromnick = chatListTable.getFromnick();
        list.notreadcount = chatListTable.getNotreadcount();
        list.id = chatListTable.getId();
        list.atreadflag = chatListTable.getAtreadflag();
        list.viewflag = chatListTable.getViewflag();
        list.avatar = chatListTable.getAvatar();
        list.bizid = chatListTable.getBizid();
        list.name = chatListTable.getName();
        list.toreadflag = chatListTable.getToreadflag();
        list.atnotreadcount = chatListTable.getAtnotreadcount();
        list.lastmsgid = chatListTable.getLastmsgid();
        list.lastmsguid = chatListTable.getLastmsguid();
        list.sendtime = chatListTable.getSendtime();
        list.sysmsgkey = chatListTable.getSysmsgkey();
        list.opernick = chatListTable.getOpernick();
        list.tonicks = chatListTable.getTonicks();
        list.chatuptime = chatListTable.getChatuptime();
        list.joinnum = chatListTable.getJoinnum();
        return list;
    }

    public static List<ChatListResp.List> fromChatList(List<ChatListTable> modelList) {
        // Null or empty input gives null, not an empty list, so callers such as
        // ChatListSync.buildResult can receive null lists.
        if (modelList == null || modelList.size() == 0) {
            return null;
        }
        List<ChatListResp.List> list = new ArrayList<>();
        for (ChatListTable model : modelList) {
            list.add(toChatListResp(model));
        }
        return list;
    }

    /**
     * Whitespace-only strings count as blank, so an avatar of only spaces is still replaced in
     * fillFromFriendNtf.
     */
    private static boolean isBlank(String str) {
        if (str == null || str.trim().length() == 0) {
            return true;
        }
        return false;
    }

    public static void fillFromFriendNtf(ChatListTable chatListTable, WxFriendChatNtf wxFriendChatNtf) {
        // Friend notifications always store chatmode 1; fillFromGroupNtf stores 2.
        chatListTable.setChatmode(1);
        // With actflag 1 the act avatar and name overwrite the row, and the blank checks below
        // then leave them in place.
        if (wxFriendChatNtf.actflag == 1) {
            chatListTable.setAvatar(wxFriendChatNtf.actavatar);
            chatListTable.setName(wxFriendChatNtf.actname);
        }

        // The uid is compared as text against ChatUtils.getCurrUid(). Only for messages from
        // another user are avatar and name filled from the sender, and only where still blank, so
        // a chat the current user wrote into never takes on the current user's own nick.
        if (!String.valueOf(wxFriendChatNtf.uid).equals(ChatUtils.getCurrUid())) {
            if (isBlank(chatListTable.getAvatar())) {
                chatListTable.setAvatar(wxFriendChatNtf.avatar);
            }
            if (isBlank(chatListTable.getName())) {
                chatListTable.setName(wxFriendChatNtf.nick);
            }
        }

        chatListTable.setId(wxFriendChatNtf.chatlinkid);
        chatListTable.setLastmsgid(wxFriendChatNtf.mid);
        chatListTable.setLastmsguid(wxFriendChatNtf.uid);
        chatListTable.setFromnick(wxFriendChatNtf.nick);
        chatListTable.setSysflag(wxFriendChatNtf.sendbysys);
        chatListTable.setSysmsgkey(wxFriendChatNtf.sysmsgkey);
        chatListTable.setOpernick(wxFriendChatNtf.opernick);
        chatListTable.setTonicks(wxFriendChatNtf.tonicks);
        // sendtime is stored as the text ChatUtils.formatTime produces from t.
        chatListTable.setSendtime(ChatUtils.formatTime(wxFriendChatNtf.t));
        chatListTable.setMsgresume(wxFriendChatNtf.getMsgResume());
        chatListTable.setToreadflag(wxFriendChatNtf.readflag);

        int notReadCount;
        // A message the current user sent resets the unread count to 0.
        if (String.valueOf(wxFriendChatNtf.uid).equals(ChatUtils.getCurrUid())) {
            notReadCount = 0;
        } else {
            // 会话正在查看或系统消息时不增加未读数
            if (wxFriendChatNtf.ct == 10 || wxFriendChatNtf.ct == 11
                    || FocusDao.findByChatLinkId(wxFriendChatNtf.chatlinkid) != null
                    || wxFriendChatNtf.sendbysys == 1) {
                // Returning here skips setNotreadcount, but every field above is already written,
                // so the row is updated with its unread count unchanged; ct 10 or 11, a FocusDao
                // record for this chat link, or sendbysys 1 all take this path.
                return;
            }
            // Otherwise one more unread message: a stored count of 3 becomes 4.
            notReadCount = chatListTable.getNotreadcount() + 1;
        }
        // 设置表中notreadcount参数,即未读消息数量
        chatListTable.setNotreadcount(notReadCount);
    }

    /**
     * Same flow as fillFromFriendNtf for groups, with two differences: avatar and name come only
     * from the act fields, and there is no ct check, so only a focus record or sendbysys 1 stops
     * the unread increment.
     */
    public static void fillFromGroupNtf(ChatListTable chatListTable, WxGroupChatNtf wxGroupChatNtf) {
        chatListTable.setChatmode(2);
        if (wxGroupChatNtf.actflag == 1) {
            chatListTable.setAvatar(wxGroupChatNtf.actavatar);
            chatListTable.setName(wxGroupChatNtf.actname);
        }

        chatListTable.setId(wxGroupChatNtf.chatlinkid);
        // f plays the part uid plays in the friend path: it is stored as lastmsguid and compared
        // with the current uid below.
        chatListTable.setLastmsguid(wxGroupChatNtf.f);
        chatListTable.setLastmsgid(String.valueOf(wxGroupChatNtf.mid));
        chatListTable.setSysflag(wxGroupChatNtf.sendbysys);
        chatListTable.setSysmsgkey(wxGroupChatNtf.sysmsgkey);
        chatListTable.setOpernick(wxGroupChatNtf.opernick);
        chatListTable.setTonicks(wxGroupChatNtf.tonicks);
        chatListTable.setSendtime(ChatUtils.formatTime(wxGroupChatNtf.t));
        chatListTable.setFromnick(wxGroupChatNtf.nick);
        chatListTable.setMsgresume(wxGroupChatNtf.getMsgResume());

        // A mention of the current user sets atreadflag to 2; without a mention the stored flag is
        // left as is, so an earlier 2 survives later messages.
        if (ChatUtils.isAtUser(wxGroupChatNtf.at, ChatUtils.getCurrUid())) {
            chatListTable.setAtreadflag(2);
        }
        // If the current user sent this message, any atreadflag of 2, including one just set
        // above, drops to 1. Example: stored 2, own message, result 1.
        if (String.valueOf(wxGroupChatNtf.f).equals(ChatUtils.getCurrUid())) {
            if (chatListTable.getAtreadflag() == 2) {
                chatListTable.setAtreadflag(1);
            }
        }

        // 设置表中notreadcount参数,即未读消息数量
        int notReadCount;
        // Own messages reset the unread count to 0.
        if (String.valueOf(wxGroupChatNtf.f).equals(ChatUtils.getCurrUid())) {
            notReadCount = 0;
        } else {
            // This early return keeps the stored unread count, while all fields above are already
            // written.
            if (FocusDao.findByChatLinkId(wxGroupChatNtf.chatlinkid) != null || wxGroupChatNtf.sendbysys == 1) {
                return;
            }
            notReadCount = chatListTable.getNotreadcount() + 1;
        }
        chatListTable.setNotreadcount(notReadCount);
    }

    /**
     * Merges a partial item: each int or long field is copied only when non-zero and each string
     * only when non-null, so zero and null mean "not sent" and can never clear a stored value.
     * Example: an item notreadcount of 0 leaves a stored 5 at 5, while an empty string does
     * overwrite.
     */
    public static void fillFromChatItems(ChatListTable chatListTable, ChatItems item) {
        int i;
        String str;
        // The assignment inside each condition reuses i and str as scratch variables for each
        // field in turn.
        if ((i = item.getChatmode()) != 0) {
            chatListTable.setChatmode(i);
        }
        if ((i = item.getLinkflag()) != 0) {
            chatListTable.setLinkflag(i);
        }
        if ((i = item.getReadflag()) != 0) {
            chatListTable.setReadflag(i);
        }
        if ((i = item.getUid()) != 0) {
            chatListTable.setUid(i);
        }
        if ((i = item.getSysflag()) != 0) {
            chatListTable.setSysflag(i);
        }
        if ((str = item.getLinkid()) != null) {
            chatListTable.setLinkid(str);
        }
        if ((str = item.getMsgresume()) != null) {
            chatListTable.setMsgresume(str);
        }
        if ((i = item.getTopflag()) != 0) {
            chatListTable.setTopflag(i);
        }
        if ((i = item.getNodisturbflag()) != 0) {
            chatListTable.setNodisturbflag(i);
        }
        if ((str = item.getFromnick()) != null) {
            chatListTable.setFromnick(str);
        }
        if ((i = item.getNotreadcount()) != 0) {
            chatListTable.setNotreadcount(i);
        }
        if ((str = item.getId()) != null) {
            chatListTable.setId(str);
        }
        if ((i = item.getAtreadflag()) != 0) {
            chatListTable.setAtreadflag(i);
        }
        if ((i = item.getViewflag()) != 0) {
            chatListTable.setViewflag(i);
        }
        if ((str = item.getAvatar()) != null) {
            chatListTable.setAvatar(str);
        }
        if ((str = item.getBizid()) != null) {
            chatListTable.setBizid(str);
        }
        if ((str = item.getName()) != null) {
            chatListTable.setName(str);
        }
        if ((i = item.getToreadflag()) != 0) {
            chatListTable.setToreadflag(i);
        }
        if ((i = item.getAtnotreadcount()) != 0) {
            chatListTable.setAtnotreadcount(i);
        }
        if ((str = item.getLastmsgid()) != null) {
            chatListTable.setLastmsgid(str);
        }
        if ((i = item.getLastmsguid()) != 0) {
            chatListTable.setLastmsguid(i);
        }
        if ((str = item.getSendtime()) != null) {
            chatListTable.setSendtime(str);
        }
        if ((str = item.getSysmsgkey()) != null) {
            chatListTable.setSysmsgkey(str);
        }
        if ((str = item.getOpernick()) != null) {
            chatListTable.setOpernick(str);
        }
        if ((str = item.getTonicks()) != null) {
            chatListTable.setTonicks(str);
        }
        if ((str = item.getChatuptime()) != null) {
            chatListTable.setChatuptime(str);
        }
        if ((i = item.getJoinnum()) != 0) {
            chatListTable.setJoinnum(i);
        }
        // The four extra columns are filled only here; no other mapping in this class reads or
        // writes them.
        if ((str = item.getExtraInfo()) != null) {
            chatListTable.setExtraInfo(str);
        }
        if ((i = item.getExtraStatus()) != 0) {
            chatListTable.setExtraStatus(i);
        }
        long l;
        if ((l = item.getFirstLong()) != 0) {
            chatListTable.setFirstLong(l);
        }
        if ((l = item.getSecondLong()) != 0) {
            chatListTable.setSecondLong(l);
        }
    }
}
