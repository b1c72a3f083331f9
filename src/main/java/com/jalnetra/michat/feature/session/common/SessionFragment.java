/*
 * Runs one chat screen inside a SessionActivity, whose actions, session type and title bar it
 * uses. History moves in a loop: requestHistory sends an IM request, the matching response event
 * arrives on the main thread, and onHistory saves the page through MessageDao and hands it to the
 * MessageListController. The fields requesting, requestedBefore and oldestMid carry the paging
 * state between these steps. Live events (new messages, opers, reconnects, forwards) arrive on the
 * IM event bus from onViewCreated until onDestroyView. Subclasses implement sendMessage;
 * handleLocally, prepareText and onMessageSent are the pieces around it, with quoteMsg and editMsg
 * holding a pending reply or edit.
 */
package com.jalnetra.michat.feature.session.common;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.jalnetra.michat.R;
import com.jalnetra.michat.feature.session.common.action.ActionsPanel;
import com.jalnetra.michat.feature.session.common.action.model.base.BaseAction;
import com.jalnetra.michat.feature.session.common.action.model.base.BaseUploadAction;
import com.jalnetra.michat.feature.session.common.adapter.model.TioMsgType;
import com.jalnetra.michat.feature.session.common.adapter.msg.TioMsg;
import com.jalnetra.michat.feature.session.common.model.SessionContext;
import com.jalnetra.michat.feature.session.group.fragment.msg.GroupMsg;
import com.jalnetra.michat.feature.session.history.ChatHistorySearchActivity;
import com.jalnetra.michat.feature.session.p2p.fragment.msg.P2PMsg;
import com.jalnetra.michat.feature.share.msg.ShareMsgActivity;
import com.jalnetra.michat.util.EmojiEffects;
import com.nortanex.androidutils.page.TioActivity;
import com.nortanex.androidutils.page.TioFragment;
import com.nortanex.androidutils.widget.TioToast;
import com.nortanex.db.dao.CurrUserDao;
import com.nortanex.db.dao.MessageDao;
import com.nortanex.db.table.CurrUserTable;
import com.nortanex.httpclient.model.request.MsgEditReq;
import com.nortanex.imclient.ImClient;
import com.nortanex.imclient.event.ForwardMessageEvent;
import com.nortanex.imclient.model.body.wx.WxFriendChatNtf;
import com.nortanex.imclient.model.body.wx.WxFriendMsgReq;
import com.nortanex.imclient.model.body.wx.WxFriendMsgResp;
import com.nortanex.imclient.model.body.wx.WxGroupChatNtf;
import com.nortanex.imclient.model.body.wx.WxGroupMsgReq;
import com.nortanex.imclient.model.body.wx.WxGroupMsgResp;
import com.nortanex.imclient.model.body.wx.WxHandshakeResp;
import com.nortanex.imclient.model.body.wx.WxSessionOperReq;
import com.nortanex.imclient.model.body.wx.WxUserOperNtf;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.net.ChatMessageFactory;
import app.net.CurrentUser;
import app.net.HttpCallback2;
import app.net.MessageListController;
import app.net.MsgChecker;
import app.net.SessionActionHelper;
import app.net.SessionInfo;
import app.net.TypingManager;
import app.net.TypingSender;

/**
 * The chat of one friend or group (arguments "chatLinkId": the friend's uid, or minus the group's
 * id; "chatMode": "1" one-to-one, "2" group): the message list (MessageListController) with its
 * history paged over IM (604/605, 620/621) and new messages as they come (603/607), changes told
 * by 700 (deleted, recalled, edited, read), and the input: text, a reply to a quoted message, the
 * edit of one of mine, and the "+" panel of the screen's actions. The chat is announced open (710)
 * while shown; typing is told to the others and theirs shows in the title bar. A picture of the
 * chat forwarded from the image browser goes on to ShareMsgActivity.
 */
public abstract class SessionFragment extends TioFragment implements SessionInfo {
    // 700 opers of a chat's messages (see the server's Messages)
    private static final int OPER_DELETE = 1;
    private static final int OPER_RECALL = 9;
    private static final int OPER_EDIT = 11;
    private static final int OPER_READ = 12;
    /**
     * Request code for ChatHistorySearchActivity, matched in onActivityResult to jump to the
     * chosen message.
     */
    private static final int REQUEST_HISTORY_SEARCH = 0x2001;

    /**
     * A main-thread handler lent out through getTaskRunner; onDestroyView drops whatever is still
     * queued on it.
     */
    private final Handler taskRunner = new Handler(Looper.getMainLooper());
    /**
     * Kept in a field so removeListener gets the same instance addListener got; a fresh method
     * reference need not match it.
     */
    private final TypingManager.TypingListener typingListener = this::onTypingChanged;
    /**
     * Null until onViewCreated copies it from the arguments; while it is null, isGroup reads the
     * arguments.
     */
    private String chatMode;
    private MessageListController listController;
    private EditText inputView;
    private ActionsPanel actionsPanel;
    private VoiceRecorder voiceRecorder;
    private View replyBar;
    private TextView replyText;
    /**
     * A pending reply; onEditMessage clears it and clearReply drops it.
     */
    private TioMsg quoteMsg;
    /**
     * The message being edited; onQuoteMessage clears it, so a reply and an edit are never pending
     * together.
     */
    private TioMsg editMsg;
    /** The oldest mid shown and the page asked for (null: the newest). */
    private long oldestMid;
    private Long requestedBefore;
    /**
     * True from sending a history request until its response, a send failure or a reconnect clears
     * it; it blocks extra older-page requests but never a newest-page one.
     */
    private boolean requesting;
    /**
     * Set by subclasses through setFileBanned and exposed through isFileBanned.
     */
    private boolean fileBanned;

    public String getChatLinkId() {
        // Requires arguments holding "chatLinkId"; every chat check in this class goes through
        // here.
        return getArguments().getString("chatLinkId");
    }

    public void setChatMode(String chatMode) {
        // onViewCreated resets the field from the arguments, so this only sticks when called after
        // the view exists.
        this.chatMode = chatMode;
    }

    public boolean isGroup() {
        // Only "2" counts as a group; a missing mode reads as one-to-one.
        return "2".equals(chatMode != null ? chatMode : getArguments().getString("chatMode"));
    }

    /**
     * Implemented per chat type; false makes sendText show the network-error toast.
     */
    public abstract boolean sendMessage(String text);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.tio_session_fragment, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        chatMode = getArguments().getString("chatMode");
        SessionActivity activity = (SessionActivity) getActivity();
        // Works on a copy of the activity's actions and binds each one to this chat: the activity,
        // its session type and this chat as receiver, plus this fragment for upload actions.
        List<BaseAction> actions = new ArrayList<>(activity.getActions());
        for (BaseAction action : actions) {
            action.activity = activity;
            action.sessionType = activity.getSessionType();
            action.chatLinkIds = getReceiverIds();
            if (action instanceof BaseUploadAction) {
                ((BaseUploadAction) action).fragment = this;
            }
        }
        // This chat's single link id is both the context's receiver list and the chat the
        // controller lists.
        listController = new MessageListController(new SessionContext((TioActivity) activity, this, view, actions,
                Collections.singletonList(getChatLinkId())), getChatLinkId());
        // Scrolling up for more asks for the page before the oldest mid seen so far.
        listController.setFetchMoreListener(() -> requestHistory(oldestMid));
        activity.getTitleBar().getSearchBtn().setOnClickListener(v -> ChatHistorySearchActivity.start(this, getChatLinkId(), REQUEST_HISTORY_SEARCH));

        inputView = view.findViewById(R.id.et_input);
        replyBar = view.findViewById(R.id.ll_reply_bar);
        replyText = view.findViewById(R.id.tv_reply_text);
        actionsPanel = view.findViewById(R.id.actions_panel);
        actionsPanel.setActions(actions);
        voiceRecorder = new VoiceRecorder(this, view.findViewById(R.id.iv_voice), view.findViewById(R.id.audio_layout));
        view.findViewById(R.id.iv_reply_close).setOnClickListener(v -> clearReply());
        // The panel's state is read before hideInput, because hideInput also closes the panel; the
        // button thus toggles it.
        view.findViewById(R.id.iv_add_action).setOnClickListener(v -> {
            boolean show = actionsPanel.getVisibility() != View.VISIBLE;
            hideInput(true);
            actionsPanel.setVisibility(show ? View.VISIBLE : View.GONE);
        });
        view.findViewById(R.id.tv_send).setOnClickListener(v -> sendText(getInputText()));
        inputView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                onInputChanging(s, start, count, after);
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                onInputChanged(s, start, before, count);
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Reports typing on every change, with true when the input is empty, the same
                // value onPause and onMessageSent pass.
                TypingSender.getInstance().setTyping(getChatLinkId(), s.length() == 0);
            }
        });
        // Focusing the input closes the actions panel.
        inputView.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) {
                actionsPanel.setVisibility(View.GONE);
            }
        });
        // Registered before the first request, so that request's response event finds this
        // fragment listening.
        ImClient.getInstance().getEventBus().register(this);
        TypingManager.getInstance().register();
        TypingManager.getInstance().addListener(typingListener);
        // 0 means no before-mid: the newest page.
        requestHistory(0);
    }

    /** Hooks for the group's @-mentions: the input is about to change / has changed. */
    protected void onInputChanging(CharSequence s, int start, int count, int after) {
    }

    protected void onInputChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void onResume() {
        super.onResume();
        // Announces this chat as open each time the screen resumes; onPause sends the counterpart
        // without a chat link.
        ImClient.getInstance().send(ChatMessageFactory.create(WxSessionOperReq.createWithChatLink(getChatLinkId())));
    }

    @Override
    public void onPause() {
        super.onPause();
        ImClient.getInstance().send(ChatMessageFactory.create(WxSessionOperReq.createWithoutChatLink()));
        // Pausing reports the input as empty (true), whatever it holds.
        TypingSender.getInstance().setTyping(getChatLinkId(), true);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unregistered with the view, because the handlers use the list controller and the views.
        ImClient.getInstance().getEventBus().unregister(this);
        TypingManager.getInstance().removeListener(typingListener);
        // Queued tasks are dropped before the controller and recorder are released.
        taskRunner.removeCallbacksAndMessages(null);
        listController.release();
        voiceRecorder.release();
        // Upload actions hold this fragment from onViewCreated and are released along with its
        // view.
        for (BaseAction action : ((SessionActivity) getActivity()).getActions()) {
            if (action instanceof BaseUploadAction) {
                ((BaseUploadAction) action).release();
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result goes to the actions first; after that, a history search that returned OK
        // jumps to the message it chose.
        SessionActionHelper.onActivityResult(requestCode, resultCode, data, ((SessionActivity) getActivity()).getActions());
        if (requestCode == REQUEST_HISTORY_SEARCH && resultCode == android.app.Activity.RESULT_OK) {
            listController.jumpToMsg(data.getStringExtra("jumpMid"));
        }
    }

    // ---------------------------------------------------------------- sending

    public List<String> getReceiverIds() {
        // A single receiver, this chat; the actions take it in onViewCreated.
        return Collections.singletonList(getChatLinkId());
    }

    public String getInputText() {
        // Empty before the view exists.
        return inputView == null ? "" : inputView.getText().toString();
    }

    /** Whether pictures may not go as files here (a group that bans sending files). */
    public boolean isFileBanned() {
        return fileBanned;
    }

    protected void setFileBanned(boolean fileBanned) {
        this.fileBanned = fileBanned;
    }

    public Handler getTaskRunner() {
        return taskRunner;
    }

    /** Sends the text (as typed: a reply quotes its message, an edit changes mine). */
    public void sendText(String text) {
        if (!sendMessage(text)) {
            TioToast.show(getString(R.string.current_net_error));
        }
    }

    /**
     * Text that is not sent as a new message: nothing to send, or the new text of the message
     * being edited (sent as its edit).
     */
    public boolean handleLocally(String text) {
        // Null, empty or whitespace-only text is swallowed; true tells the caller to send nothing.
        if (TextUtils.isEmpty(text == null ? null : text.trim())) {
            return true;
        }
        // Not editing: false lets the caller send the text as a new message.
        if (editMsg == null) {
            return false;
        }
        // Sends editMsg's new text, trimmed; only failures are reported, as a toast.
        MsgEditReq req = new MsgEditReq(getChatLinkId(), editMsg.getId(), text.trim());
        req.setCancelTag(this);
        req.post(new HttpCallback2<String>() {
            @Override
            public void onSuccess(String data) {
            }

            @Override
            public void onError(String msg) {
                TioToast.show(msg);
            }
        });
        // The input and edit state clear at once, without waiting for the answer; the shown
        // message changes in onWxUserOperNtf's edit branch.
        onMessageSent();
        return true;
    }

    /** The text as sent: a reply starts with the quoted message. */
    public String prepareText(String text) {
        // With a quoted message set, MsgChecker.quote wraps the text with it; without one, "ok"
        // goes out unchanged.
        return quoteMsg == null ? text : MsgChecker.quote(quoteMsg, text);
    }

    public void onMessageSent() {
        // Clearing the input also fires the text watcher, which reports the input as empty.
        inputView.setText("");
        clearReply();
        TypingSender.getInstance().setTyping(getChatLinkId(), true);
    }

    public void onMediaSent() {
        // After media goes out, the panel closes and the list scrolls to the newest message.
        actionsPanel.setVisibility(View.GONE);
        listController.scrollToBottom();
    }

    /** Sent with an image+text message: my avatar. */
    public String getAvatarUrl(String text) {
        // The text argument is unused; gives null when no current user is stored.
        CurrUserTable me = CurrUserDao.getCurrent();
        return me == null ? null : me.getAvatar();
    }

    /** Sent with an image+text message: the phone's model. */
    public String getPhoneHeader() {
        return android.os.Build.MODEL;
    }

    public boolean handleBackPressed() {
        // Back closes an open panel first; false leaves the press to the activity.
        if (actionsPanel != null && actionsPanel.getVisibility() == View.VISIBLE) {
            actionsPanel.setVisibility(View.GONE);
            return true;
        }
        return false;
    }

    // ---------------------------------------------------------------- SessionInfo

    @Override
    public void hideInput(boolean hide) {
        // hide=false does nothing; hiding the keyboard also closes the actions panel.
        if (hide && inputView != null) {
            InputMethodManager imm = (InputMethodManager) inputView.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(inputView.getWindowToken(), 0);
            actionsPanel.setVisibility(View.GONE);
        }
    }

    @Override
    public void onQuoteMessage(TioMsg msg) {
        // A reply replaces any pending edit.
        editMsg = null;
        quoteMsg = msg;
        // The bar shows the sender's name and the quoted text as MsgChecker parses it.
        showReplyBar(getString(R.string.msg_reply_to, msg.getName(), MsgChecker.parse(msg.getContent()).text));
    }

    @Override
    public void onJumpToMessage(String mid) {
        listController.jumpToMsg(mid);
    }

    @Override
    public boolean isMsgQuoteSupported() {
        return true;
    }

    @Override
    public void onEditMessage(TioMsg msg) {
        // An edit replaces any pending reply; the message's parsed text goes into the input with
        // the cursor at its end.
        quoteMsg = null;
        editMsg = msg;
        String text = MsgChecker.parse(msg.getContent()).text;
        showReplyBar(getString(R.string.msg_editing, text));
        inputView.setText(text);
        inputView.setSelection(text.length());
    }

    @Override
    public boolean isMsgEditSupported() {
        return true;
    }

    @Override
    public boolean onAvatarLongClick(View view, TioMsg msg) {
        // A long press on an avatar is not handled here.
        return false;
    }

    private void showReplyBar(String text) {
        replyText.setText(text);
        replyBar.setVisibility(View.VISIBLE);
        // Focuses the input so the reply or edit can be typed at once.
        inputView.requestFocus();
    }

    private void clearReply() {
        // Drops both the reply and the edit along with the bar; onMessageSent runs this after each
        // send.
        quoteMsg = null;
        editMsg = null;
        replyBar.setVisibility(View.GONE);
    }

    private void onTypingChanged(String chatLinkId) {
        // Typing in other chats is ignored, and so is a host that is not a SessionActivity or is
        // missing.
        if (!getChatLinkId().equals(chatLinkId) || !(getActivity() instanceof SessionActivity)) {
            return;
        }
        CharSequence typing = TypingManager.getInstance().getTypingText(getActivity(), chatLinkId, TypingManager.typingColor);
        // When nobody is typing any more, the subtitle is cleared.
        if (TextUtils.isEmpty(typing)) {
            ((SessionActivity) getActivity()).getTitleBar().clearSubtitle();
        } else {
            ((SessionActivity) getActivity()).getTitleBar().showSubtitle(typing);
        }
    }

    // ---------------------------------------------------------------- the chat's messages

    /** Asks for the page of history before the mid (0: the newest page). */
    private void requestHistory(long before) {
        // An older-page request waits for the pending one; a newest-page request (0) always goes,
        // as at start and after a reconnect.
        if (requesting && before != 0) {
            return;
        }
        requesting = true;
        // Zero or a negative mid becomes null, the newest page.
        requestedBefore = before > 0 ? before : null;
        // A group link id is minus the group id, so the absolute value gives the numeric id: "-25"
        // and "25" both give 25.
        int id = Math.abs(Integer.parseInt(getChatLinkId()));
        Object req = isGroup() ? new WxGroupMsgReq(id, requestedBefore) : new WxFriendMsgReq(id, requestedBefore);
        // If the IM client cannot send, the flag clears at once, and the list is told that a
        // failed older-page fetch has ended.
        if (!ImClient.getInstance().send(ChatMessageFactory.create(req))) {
            requesting = false;
            if (before > 0) {
                listController.onFetchMoreFailed();
            }
        }
    }

    private void onHistory(String chatLinkId, boolean lastPage, List<TioMsg> msgs) {
        // Drops responses for other chats and any response that arrives when no request is
        // pending.
        if (!getChatLinkId().equals(chatLinkId) || !requesting) {
            return;
        }
        requesting = false;
        // Each page is saved locally before it is shown.
        MessageDao.save(chatLinkId, msgs);
        // Takes the page's first message and only ever moves oldestMid back: pages starting at 500
        // and then 420 give 500 and then 420, and a later newest page starting at 600 leaves it at
        // 420.
        if (!msgs.isEmpty() && (oldestMid == 0 || Long.parseLong(msgs.get(0).getId()) < oldestMid)) {
            oldestMid = Long.parseLong(msgs.get(0).getId());
        }
        // The newest page goes to onMsgListUpdated; an older page goes to onOlderMsgsLoaded when
        // it is the last one, else to onMsgsFetched.
        if (requestedBefore == null) {
            listController.onMsgListUpdated(msgs);
        } else if (lastPage) {
            listController.onOlderMsgsLoaded(msgs);
        } else {
            listController.onMsgsFetched(msgs);
        }
        // opened at a message (a search result): shown once the newest page is in
        String jumpMid = getActivity().getIntent().getStringExtra("jumpMid");
        if (requestedBefore == null && jumpMid != null) {
            // Removed from the intent so that later newest-page loads, such as after a reconnect,
            // do not jump again.
            getActivity().getIntent().removeExtra("jumpMid");
            listController.jumpToMsg(jumpMid);
        }
    }

    private void onNewMsg(TioMsg msg) {
        // Messages of other chats are ignored here.
        if (getChatLinkId().equals(msg.getChatLinkId())) {
            MessageDao.save(msg.getChatLinkId(), Collections.singletonList(msg));
            listController.appendMsg(msg);
            // a message of just a bomb, clapping hands or a heart plays its full-screen effect
            String text = msg.getMsgType() == TioMsgType.text ? msg.getContent().trim() : "";
            // Matches only a text message whose whole trimmed content is one of these; the heart
            // is accepted in two forms, and anything else gives null and no effect.
            String effect = "\uD83D\uDCA3".equals(text) ? "bomb" : "\uD83D\uDC4F".equals(text) ? "clap"
                    : "\u2764\uFE0F".equals(text) || "\u2764".equals(text) ? "heart" : null;
            if (effect != null) {
                EmojiEffects.show(getActivity(), effect);
            }
        }
    }

    /**
     * Read for every message, so each one is built against the current user.
     */
    private static String myUid() {
        return String.valueOf(CurrentUser.getUid());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onWxFriendMsgResp(WxFriendMsgResp resp) {
        // Each item becomes a P2PMsg built against my uid; the chat id and the last-page flag come
        // from the response.
        List<TioMsg> msgs = new ArrayList<>();
        for (WxFriendChatNtf item : resp.data) {
            msgs.add(new P2PMsg(item, myUid()));
        }
        onHistory(resp.chatlinkid, resp.lastpage, msgs);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onWxGroupMsgResp(WxGroupMsgResp resp) {
        // Each item becomes a GroupMsg built against my uid; the chat id and the last-page flag
        // come from the response.
        List<TioMsg> msgs = new ArrayList<>();
        for (WxGroupChatNtf item : resp.data) {
            msgs.add(new GroupMsg(item, myUid()));
        }
        onHistory(resp.chatlinkid, resp.lastpage, msgs);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onWxFriendChatNtf(WxFriendChatNtf ntf) {
        // A live one-to-one message; onNewMsg keeps it only if it belongs to this chat.
        onNewMsg(new P2PMsg(ntf, myUid()));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onWxGroupChatNtf(WxGroupChatNtf ntf) {
        onNewMsg(new GroupMsg(ntf, myUid()));
    }

    /** Back after a reconnect: the newest page again (the list merges it). */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onWxHandshakeResp(WxHandshakeResp resp) {
        requesting = false;
        requestHistory(0);
    }

    /** "Send to a friend" of a picture of this chat in the image browser: pick where to forward it. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onForwardMessageEvent(ForwardMessageEvent event) {
        // Only forwards from this chat are handled, and only while the fragment is attached to an
        // activity.
        if (getChatLinkId().equals(event.chatLinkId) && getActivity() != null) {
            ShareMsgActivity.start(getActivity(), event.chatLinkId, event.mids);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onWxUserOperNtf(WxUserOperNtf ntf) {
        if (!getChatLinkId().equals(ntf.chatlinkid)) {
            return;
        }
        // Delete and recall both remove the message whose mid is in operbizdata, from the list and
        // from the local store.
        if (ntf.oper == OPER_DELETE || ntf.oper == OPER_RECALL) {
            listController.deleteMsg(Long.parseLong(ntf.operbizdata));
            MessageDao.deleteMessages(ntf.chatlinkid, Collections.singletonList(Integer.parseInt(ntf.operbizdata)));
        } else if (ntf.oper == OPER_EDIT) {
            // For an edit, operbizdata is a JSON object with "mid" and "content".
            JsonObject edit = JsonParser.parseString(ntf.operbizdata).getAsJsonObject();
            listController.updateMsgContent(edit.get("mid").getAsLong(), edit.get("content").getAsString());
        } else if (ntf.oper == OPER_READ) {
            // A read oper marks every message in the list read.
            listController.readAllMsg();
        }
    }
}
