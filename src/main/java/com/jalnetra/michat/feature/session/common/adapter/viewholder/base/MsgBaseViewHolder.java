package com.jalnetra.michat.feature.session.common.adapter.viewholder.base;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.jalnetra.michat.R;
import com.jalnetra.michat.feature.session.common.adapter.MsgAdapter;
import com.jalnetra.michat.feature.session.common.adapter.model.TioMsgType;
import com.jalnetra.michat.feature.session.common.adapter.msg.TioMsg;
import com.jalnetra.michat.util.DateUtils;
import com.nortanex.androidutils.widget.imageview.TioImageView;
import com.nortanex.db.dao.CacheTableCrud;

import app.net.ChatSettings;
import app.net.MsgOperDialog;

/**
 * One row of a chat's message list (layout message_item): the time when it is the first of a
 * while, the sender's avatar (left, or right for mine), the sender's name in a group, the content
 * (each type's own layout, in a bubble), and for my one-to-one messages whether the peer read it.
 * A long press on the content opens the message's menu (MsgOperDialog).
 */
public abstract class MsgBaseViewHolder {
    /** A time line shows when this long passed since the message before. */
    private static final long TIME_GAP_MS = 5 * 60 * 1000L;

    private final MsgAdapter adapter;
    private BaseViewHolder holder;
    private TioMsg message;
    private View contentView;

    public MsgBaseViewHolder(MsgAdapter adapter) {
        this.adapter = adapter;
    }

    protected abstract int contentResId();

    protected abstract void inflateContent();

    protected abstract void bindContent(BaseViewHolder helper);

    protected void onContentClick(View view) {
    }

    public String getPicUrl() {
        return null;
    }

    public int[] getPicWH() {
        return null;
    }

    /** Whether the content sits in a bubble (tips, pictures and videos do not). */
    protected boolean isBubble() {
        return true;
    }

    /** The text the menu's "copy" copies; null for none. */
    protected String copyText() {
        return null;
    }

    /** Inflates the row's content, once per row. */
    public void create(BaseViewHolder holder) {
        this.holder = holder;
        FrameLayout content = holder.getView(R.id.fl_content);
        contentView = LayoutInflater.from(content.getContext()).inflate(contentResId(), content, true);
        inflateContent();
        content.setOnClickListener(this::onContentClick);
        content.setOnLongClickListener(v -> {
            showAttachView(v, copyText());
            return true;
        });
        holder.itemView.setOnClickListener(v -> adapter.onMsgRootClick(message));
    }

    public void bind(BaseViewHolder holder, TioMsg msg, int position) {
        message = msg;
        TioMsg before = position > 0 ? adapter.getItem(position - 1) : null;
        boolean showTime = before == null || msg.getTime() - before.getTime() > TIME_GAP_MS;
        TextView time = holder.getView(R.id.tv_time);
        time.setVisibility(showTime ? View.VISIBLE : View.GONE);
        time.setText(DateUtils.formatChatTime(msg.getTime(), false));

        boolean tip = msg.getMsgType() == TioMsgType.tip;
        boolean mine = msg.isSendMsg();
        TioImageView left = holder.getView(R.id.iv_avatar_left);
        TioImageView right = holder.getView(R.id.iv_avatar_right);
        left.setVisibility(tip || mine ? View.GONE : View.VISIBLE);
        right.setVisibility(!tip && mine ? View.VISIBLE : View.INVISIBLE);
        TioImageView avatar = mine ? right : left;
        avatar.loadUrl(msg.getAvatar());
        avatar.setOnLongClickListener(v -> adapter.onAvatarLongClick(v, message));

        TextView name = holder.getView(R.id.tv_name);
        name.setVisibility(msg.isGroupMsg() && !mine && !tip ? View.VISIBLE : View.GONE);
        String remark = ChatSettings.remarkNames.get(msg.getUid());
        name.setText(remark != null && !remark.isEmpty() ? remark : msg.getName());

        LinearLayout body = holder.getView(R.id.ll_body);
        body.setGravity(tip ? Gravity.CENTER_HORIZONTAL : mine ? Gravity.END : Gravity.START);
        FrameLayout content = holder.getView(R.id.fl_content);
        content.setBackgroundResource(!isBubble() || tip ? 0 : mine ? R.drawable.msg_bubble_mine : R.drawable.msg_bubble_other);

        TextView read = holder.getView(R.id.tv_read);
        read.setVisibility(mine && !msg.isGroupMsg() && !tip ? View.VISIBLE : View.GONE);
        read.setText(msg.isRead() ? R.string.msg_read : R.string.msg_unread);

        holder.itemView.setBackgroundResource(msg.getId() != null && msg.getId().equals(adapter.getJumpHighlightMid())
                ? R.color.msg_jump_highlight : 0);
        bindContent(holder);
    }

    protected View findViewById(int id) {
        return contentView.findViewById(id);
    }

    protected TioMsg getMessage() {
        return message;
    }

    protected Object getAdapter() {
        return adapter;
    }

    protected Context getContext() {
        return holder.itemView.getContext();
    }

    /** The message's menu: copy (copyText), reply, edit, who read it, recall, delete, forward, save as sticker. */
    protected void showAttachView(View view, String copyText) {
        Activity activity = activityOf(view.getContext());
        TioMsg msg = message;
        if (activity == null || msg == null || msg.isPending() || msg.getMsgType() == TioMsgType.tip) {
            return;
        }
        String chatLinkId = adapter.getChatLinkId();
        String url = getPicUrl();
        MsgOperDialog dialog = new MsgOperDialog(activity).withCopy(copyText);
        if (adapter.isMsgQuoteSupported()) {
            dialog.withReply(msg, adapter::onQuoteMessage);
        }
        if (adapter.isMsgEditSupported()) {
            dialog.withEdit(msg, adapter::onEditMessage);
        }
        dialog.withReadUsers(chatLinkId, msg)
                .withWithdraw(isManager(), chatLinkId, msg.getId(), msg, msg.getMsgType())
                .withDelete(chatLinkId, msg.getId())
                .withForwardIf(chatLinkId, msg.getId(), msg)
                .withCollect(getPicWH(), url, url != null && url.contains(".gif"), msg)
                .withComplaint(chatLinkId, msg.getId(), msg.getMsgType());
        dialog.showDialog(activity, true, true, null);
    }

    /** In a group: whether I am its owner (role 1) or a manager (3). */
    private boolean isManager() {
        String chatLinkId = adapter.getChatLinkId();
        if (chatLinkId == null || !chatLinkId.startsWith("-")) {
            return false;
        }
        int role = CacheTableCrud.getGroupRole(chatLinkId.substring(1));
        return role == 1 || role == 3;
    }

    private static Activity activityOf(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }
}
