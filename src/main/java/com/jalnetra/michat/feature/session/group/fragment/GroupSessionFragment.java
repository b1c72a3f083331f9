/*
 * Runs a group chat on top of SessionFragment. onResume refreshes the group's info, which is
 * cached and used to set the file ban and the title. sendMessage sends a group message carrying
 * the mentioned uids. onInputChanged spots a typed "@", chooseMember fetches the members and shows
 * a list, and mention inserts the chosen name and records a tracker with its uid. Later edits are
 * passed to every tracker, and the mention lists are cleared only after a send succeeds.
 */
package com.jalnetra.michat.feature.session.group.fragment;

import android.app.AlertDialog;
import android.os.Bundle;
import android.text.Editable;
import android.view.View;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalnetra.michat.R;
import com.jalnetra.michat.feature.group.info.GroupInfoActivity;
import com.jalnetra.michat.feature.session.common.SessionActivity;
import com.jalnetra.michat.feature.session.common.SessionFragment;
import com.nortanex.androidutils.util.TextFormatter;
import com.nortanex.db.dao.CacheTableCrud;
import com.nortanex.httpclient.model.request.GroupInfoReq;
import com.nortanex.httpclient.model.request.GroupUserListReq;
import com.nortanex.httpclient.model.response.GroupInfoResp;
import com.nortanex.httpclient.model.response.GroupUserListResp;
import com.nortanex.imclient.ImClient;
import com.nortanex.imclient.model.body.wx.WxGroupChatReq;

import java.util.ArrayList;
import java.util.List;

import app.net.ChatMessageFactory;
import app.net.CurrentUser;
import app.net.HttpCallback2;
import app.net.MentionTracker;

/**
 * The chat of a group: its name and member count in the title bar ("more" opens the group's
 * info), and @-mentions: typing "@" offers the group's members; a chosen one goes into the input
 * as "@nick " and, while it stays whole, the message tells that member (at).
 */
public class GroupSessionFragment extends SessionFragment {
    /** The members mentioned in the input, by uid. */
    private final List<MentionTracker> mentions = new ArrayList<>();
    /**
     * Parallel to mentions: index i holds the uid for the tracker at index i, so both lists are
     * always added to and cleared together.
     */
    private final List<String> mentionUids = new ArrayList<>();
    /**
     * True while mention inserts the name itself, so that insertion is not treated as a newly
     * typed "@".
     */
    private boolean inserting;

    public static GroupSessionFragment newInstance(String groupId) {
        GroupSessionFragment f = new GroupSessionFragment();
        Bundle bundle = new Bundle();
        // The chat link id is the group id with a leading "-": group 42 becomes "-42", and groupId
        // strips the "-" again.
        bundle.putString("chatLinkId", "-" + groupId);
        bundle.putString("chatMode", "2");
        f.setArguments(bundle);
        return f;
    }

    private String groupId() {
        return getChatLinkId().substring(1);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        SessionActivity activity = (SessionActivity) getActivity();
        activity.getTitleBar().getMoreBtn().setOnClickListener(v -> GroupInfoActivity.start(v.getContext(), groupId()));
    }

    @Override
    public void onResume() {
        super.onResume();
        GroupInfoReq req = new GroupInfoReq("1", groupId());
        req.setCancelTag(this);
        req.request(new HttpCallback2<GroupInfoResp>() {
            @Override
            public void onSuccess(GroupInfoResp info) {
                // The reply can arrive after the fragment is detached, so it is dropped in that
                // case, as is a reply without a group.
                if (!isAdded() || info.group == null) {
                    return;
                }
                CacheTableCrud.saveGroupInfo(groupId(), info);
                // Files are banned when the group's fileflag is 2 and the current user either has
                // no member record or has grouprole 2.
                setFileBanned(info.group.fileflag == 2 && (info.groupuser == null || info.groupuser.grouprole == 2));
                ((SessionActivity) getActivity()).getTitleBar().setTitle(info.group.isMemberCountHidden()
                        ? info.group.name : getString(R.string.group_title_count, info.group.name, info.group.joinnum));
            }
        });
    }

    @Override
    public boolean sendMessage(String text) {
        if (handleLocally(text)) {
            return true;
        }
        // Taken before the lists are cleared. The lists are kept when the send fails, so a retry
        // still mentions the same members.
        String at = mentionedUids();
        text = TextFormatter.format(prepareText(text));
        // The target id comes from the chat link itself, so "-42" is sent as -42.
        boolean send = ImClient.getInstance().send(ChatMessageFactory.create(
                new WxGroupChatReq(text, Integer.valueOf(getChatLinkId()), at)));
        if (send) {
            onMessageSent();
            mentions.clear();
            mentionUids.clear();
        }
        return send;
    }

    /** The uids of the members still mentioned whole, comma separated; null for none. */
    private String mentionedUids() {
        List<String> uids = new ArrayList<>();
        for (int i = 0; i < mentions.size(); i++) {
            // Trackers reporting nothing pending are skipped, and duplicate uids are skipped:
            // mentioning uid 7 twice and uid 9 once gives "7,9".
            if (mentions.get(i).hasPending() && !uids.contains(mentionUids.get(i))) {
                uids.add(mentionUids.get(i));
            }
        }
        return uids.isEmpty() ? null : String.join(",", uids);
    }

    @Override
    protected void onInputChanging(CharSequence s, int start, int count, int after) {
        if (count > 0) {
            for (MentionTracker mention : mentions) {
                // Called before the edit; each tracker receives the end of the replaced range and
                // its length so it can adjust its spans.
                mention.shiftSpans(start + count, count);
            }
        }
    }

    @Override
    protected void onInputChanged(CharSequence s, int start, int before, int count) {
        if (count <= 0) {
            return;
        }
        String added = s.subSequence(start, start + count).toString();
        for (MentionTracker mention : mentions) {
            mention.insertText(start, added);
        }
        // Only a lone "@" inserted by itself opens the member list; pasted text that contains "@"
        // does not.
        if (!inserting && "@".equals(added)) {
            chooseMember(start);
        }
    }

    /** Offers the group's members for the "@" typed at the position. */
    private void chooseMember(int at) {
        GroupUserListReq req = new GroupUserListReq(groupId(), "1", null);
        req.setCancelTag(this);
        req.request(new HttpCallback2<GroupUserListResp>() {
            @Override
            public void onSuccess(GroupUserListResp resp) {
                if (!isAdded() || resp.list == null) {
                    return;
                }
                List<GroupUserListResp.GroupMember> members = new ArrayList<>();
                List<String> names = new ArrayList<>();
                for (GroupUserListResp.GroupMember member : resp.list) {
                    // The current user is left out. members and names are filled in step, so the
                    // dialog's index picks the matching member.
                    if (member.uid != CurrentUser.getUid()) {
                        members.add(member);
                        names.add(nameOf(member));
                    }
                }
                new AlertDialog.Builder(getActivity())
                        .setTitle(R.string.mention_choose)
                        .setItems(names.toArray(new String[0]), (dialog, which) -> mention(at, members.get(which)))
                        .show();
            }
        });
    }

    private void mention(int at, GroupUserListResp.GroupMember member) {
        EditText input = getView().findViewById(R.id.et_input);
        Editable text = input.getText();
        // The list arrives asynchronously and the text may have changed meanwhile, so the name is
        // inserted only if the "@" is still at that position.
        if (at >= text.length() || text.charAt(at) != '@') {
            return;
        }
        String name = nameOf(member);
        inserting = true;
        text.insert(at + 1, name + " ");
        inserting = false;
        MentionTracker mention = new MentionTracker(name, 1);
        mention.addSpan(at);
        mentions.add(mention);
        mentionUids.add(String.valueOf(member.uid));
        // Puts the cursor after "@name ": with "@" at 5 and the name "Ann", the cursor goes to 5 +
        // 3 + 2 = 10, limited to the text length.
        input.setSelection(Math.min(text.length(), at + name.length() + 2));
    }

    private static String nameOf(GroupUserListResp.GroupMember member) {
        return member.groupnick != null && !member.groupnick.isEmpty() ? member.groupnick : member.nick;
    }
}
