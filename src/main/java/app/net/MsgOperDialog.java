/*
 * Action dialog for one chat message that shows only the actions a caller enables through the
 * chained with* methods: copy, reply, edit, read users, withdraw, delete, forward, collect as
 * emotion and report. Each with* method stores ids or listeners in fields, several of them only
 * after checking message type, ownership, age and feature flags. bindViews then turns each group
 * of fields into a visible, clickable row or hides it. Most rows dismiss the dialog at once, while
 * report, delete and withdraw send a request tagged with this dialog and dismiss only on success.
 */
package app.net;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.blankj.utilcode.util.ToastUtils;
import com.braor.gqondy.R;
import com.jalnetra.michat.feature.session.common.adapter.model.TioMsgType;
import com.jalnetra.michat.feature.session.common.adapter.msg.TioMsg;
import com.jalnetra.michat.feature.session.readusers.MsgReadUsersActivity;
import com.jalnetra.michat.feature.share.msg.ShareMsgActivity;
import com.jalnetra.michat.util.StringHelper;
import com.nortanex.androidutils.widget.TioToast;
import com.nortanex.httpclient.model.request.CollectEmotionReq;
import com.nortanex.httpclient.model.request.MsgOperReq;
import com.nortanex.imclient.model.body.wx.msg.InnerMsgCard;
import com.nortanex.imclient.model.body.wx.msg.InnerMsgFaceEmotion;
import com.nortanex.imclient.model.body.wx.msg.InnerMsgImage;
import com.nortanex.imclient.model.body.wx.msg.InnerMsgMixed;

public class MsgOperDialog extends BaseDialog2 {
    /**
     * Taken from the constructor and used only to start the forward screen; the other actions use
     * getActivity() instead.
     */
    private final Activity activity;
    private ReplyListener replyListener;
    private boolean canComplain;
    private String reportMsgId;
    private String reportChatId;

    public MsgOperDialog(Activity activity){
        this.activity = activity;
    }

    private void onReplyClick(View view) {
        // The dialog still dismisses when no reply listener was given.
        if (replyListener != null) {
            replyListener.onReply(replyMsg);
        }
        dismiss();
    }

    /**
     * 是否允许举报
     */
    private boolean isTypeAllowed(TioMsgType type) {
        // Only a null type and the redPaper and call types are refused; every other type can be
        // reported.
        if (type == null) {
            return false;
        }

        switch (type) {
            case redPaper:
            case call:
                return false;
            default:
                return true;
        }
    }

    private TioMsg replyMsg;

    public static boolean isSingleImageMixed(TioMsg msg) {
        Object contentObj = msg == null ? null : msg.getContentObj();
        // A null message, or one whose content is not mixed, never counts as single-image.
        if (!(contentObj instanceof InnerMsgMixed)) return false;

        // Requires a non-null image list with at most one image, so a mixed message with an empty
        // image list also passes.
        return (((InnerMsgMixed) contentObj).imgs != null && ((InnerMsgMixed) contentObj).getImgCount() <= 1);
    }

    /**
     * Returns true for an image whose url contains ".gif" or a face emotion with a non-zero type;
     * every other type, and a null type, give false.
     */
    private boolean isAnimatedMsg(TioMsg msg, boolean multiMedia) {
        TioMsgType msgType = msg.getMsgType();
        if (msgType == null) return false;
        switch (msgType) {
            case image:
                InnerMsgImage image = (InnerMsgImage) msg.getContentObj();
                if (image != null && image.url.contains(".gif")) {
                    return true;
                }
                break;
            case faceEmotion:
                return ((InnerMsgFaceEmotion) msg.getContentObj()).type != 0;
        }
        return false;
    }

    private String copyText;

    private void onCopyClick(View view) {
        // copyText is non-null when this runs from the row, because updateCopyView wires this
        // listener only when the text is set.
        StringHelper.copyToClipboard((CharSequence) copyText);
        dismiss();
    }

    /**
     * 是否允许撤回
     */
    private boolean isRevocableType(TioMsgType type) {
        // The forbidding flag overrides the type check; when it is not set, every type except
        // redPaper may be withdrawn.
        if(AppSession.FeatureFlags.isWithdrawForbidden()){
            return false;
        }

        return type != TioMsgType.redPaper;
    }

    /**
     * 是否允许转发
     */
    private boolean isCopyableMsg(TioMsg msg) {
        TioMsgType msgType = msg.getMsgType();
        if (msgType == null) return false;
        // A null type and tip, unknown, redPaper and call are refused; cards pass only with
        // cardtype 1; every other type can be forwarded.
        switch (msgType) {
            case tip:
            case unknown:
            case redPaper:
            case call:
                return false;
            case card:
                InnerMsgCard contentObj = (InnerMsgCard) msg.getContentObj();
                if (contentObj != null && contentObj.cardtype == 1) {
                    return true;
                }
                return false;
        }
        return true;
    }

    private void onWithdrawClick(View view) {
        withdrawMsg();
    }

    /**
     * 是否允许回复
     */
    private boolean isReplyable(TioMsg msg) {
        // MsgChecker is consulted first; the type switch then also refuses a null type and
        // receiveRedPaper, unknown and tip.
        if (!MsgChecker.canReply(msg)) {
            return false;
        }
        TioMsgType msgType = msg.getMsgType();
        if (msgType == null) return false;
        switch (msgType) {
            case receiveRedPaper:
            case unknown:
            case tip:
                return false;
        }
        return true;
    }

    private EditListener editListener;
    private TioMsg editMsg;

    private void onEditClick(View view) {
        // The flag is read again at click time. If editing was switched off after withEdit
        // accepted the message, the user gets a toast and the dialog stays open.
        if (!AppSession.FeatureFlags.isMsgEditEnabled()) {
            TioToast.show(getActivity().getString(R.string.msg_edit_closed));
            return;
        }
        // updateEditView wires this click only when both editMsg and editListener are non-null.
        editListener.onEdit(editMsg);
        dismiss();
    }

    private String readUsersChatId;
    private String readUsersMsgId;
    
    private void onReadUsersClick(View view) {
        MsgReadUsersActivity.start(getActivity(), readUsersChatId, readUsersMsgId);
        dismiss();
    }

    private void updateComplaintView() {
        TextView view = findView(R.id.tv_complaint);
        // canComplain comes from withComplaint and hides the row for refused types even when both
        // ids are present.
        if (reportMsgId != null && reportChatId != null && canComplain) {
            view.setVisibility(View.VISIBLE);
            view.setOnClickListener(v -> onComplaintClick(v));
        } else {
            view.setVisibility(View.GONE);
        }
    }

    private void onDeleteClick(View view) {
        deleteMsg();
    }

    /**
     * 举报消息
     */
    private void reportMsg() {
        if (reportMsgId == null || reportChatId == null) {
            return;
        }

        String msgId = reportMsgId;
        String chatId = reportChatId;
        // Sent as a GET. On error the message is toasted and the dialog stays open; on success a
        // confirmation toast is shown and the dialog closes.
        MsgOperReq msgOperReq = MsgOperReq.report(chatId, msgId);
        // Tags the request with this dialog so it can be cancelled by that tag.
        msgOperReq.setCancelTag(this);
        msgOperReq.get(new HttpCallback2<String>() {
            @Override
            public void onError(String result) {
                TioToast.show(result);
            }

            @Override
            public void onSuccess(String result) {
                TioToast.show(MsgOperDialog.this.getActivity().getString(R.string.jubaochenggong));
                MsgOperDialog.this.dismiss();
            }
        });
    }

    int[] emotionSize;
    String emotionUrl;
    
    private void onCollectClick(View view) {
        // emotionSize holds width then height; withCollect replaces it with 300 by 300 for face
        // emotions.
        CollectEmotionReq req = new CollectEmotionReq(emotionUrl, emotionSize[0], emotionSize[1]);
        req.setCancelTag(this);
        req.post(new HttpCallback2<String>() {
            @Override
            public void onError(String result) {
                ToastUtils.b(result);
            }

            @Override
            public void onSuccess(String result) {
                ToastUtils.b(MsgOperDialog.this.getActivity().getString(R.string.has_add_zidingyibiaoqing));
                // Drops the cached custom emotion list, which no longer includes the newly added
                // emotion.
                AppSession.customEmotions = null;
            }
        });
        // Dismissed right after posting, without waiting for the response; the toasts come later
        // from the callbacks.
        dismiss();
    }

    private String forwardChatId;
    private String forwardMsgIds;

    private void updateForwardView() {
        TextView view = findView(R.id.tv_forward);
        if (forwardChatId != null && forwardMsgIds != null) {
            view.setVisibility(View.VISIBLE);
            view.setOnClickListener(v -> onForwardClick(v));
        } else {
            view.setVisibility(View.GONE);
        }
    }

    private void onForwardClick(View view) {
        Log.d("转发消息111：","forward_chatlinkid:"+forwardChatId+"，forward_mids:"+forwardMsgIds);
        // Uses the activity passed to the constructor, and passes the joined message id string
        // through unchanged.
        ShareMsgActivity.start(this.activity, forwardChatId, forwardMsgIds);
        dismiss();
    }

    private TextView multiChooseView;

    private void bindMultiChooseView() {
        multiChooseView = findView(R.id.tv_multi_choose);
    }

    private void onComplaintClick(View view) {
        reportMsg();
    }

    private void updateCollectView() {
        TextView view = findView(R.id.tv_collect);
        // Both values are set only by withCollect, after its flag and animation checks pass.
        if (emotionSize != null && emotionUrl != null) {
            view.setVisibility(View.VISIBLE);
            view.setOnClickListener(v -> onCollectClick(v));
        } else {
            view.setVisibility(View.GONE);
        }
    }

    private String deleteChatId;
    private String deleteMsgId;

    private void updateDeleteView() {
        TextView view = findView(R.id.tv_delete);
        // withDelete stores these ids without checks, so any non-null pair shows the row.
        if (deleteChatId != null && deleteMsgId != null) {
            view.setVisibility(View.VISIBLE);
            view.setOnClickListener(v -> onDeleteClick(v));
        } else {
            view.setVisibility(View.GONE);
        }
    }

    private void deleteMsg() {
        // These null checks return silently when a delete id is missing.
        if (deleteChatId == null) {
            return;
        }
        if (deleteMsgId == null) {
            return;
        }
        // Delete is sent with operation code "1", while withdrawMsg uses "9"; the dialog closes
        // only after success.
        MsgOperReq msgOperReq = new MsgOperReq(deleteChatId, deleteMsgId, "1");
        msgOperReq.setCancelTag(this);
        msgOperReq.post(new HttpCallback2<String>() {
            @Override
            public void onError(String result) {
                TioToast.show(result);
            }

            @Override
            public void onSuccess(String result) {
                MsgOperDialog.this.dismiss();
            }
        });
    }

    private void updateReadUsersView() {
        TextView view = findView(R.id.tv_read_users);
        if (view == null) {
            return; // layout doesn't contain this view
        }

        if (readUsersChatId != null && readUsersMsgId != null) {
            view.setVisibility(View.VISIBLE);
            view.setOnClickListener(v -> onReadUsersClick(v));
        } else {
            view.setVisibility(View.GONE);
        }
    }

    private void updateEditView() {
        TextView view = findView(R.id.tv_edit);
        // withEdit sets editMsg only after all its checks pass; a null listener still hides the
        // row.
        if (editMsg != null && editListener != null) {
            view.setVisibility(View.VISIBLE);
            view.setOnClickListener(v -> onEditClick(v));
        } else {
            view.setVisibility(View.GONE);
        }
    }

    private String withdrawChatId;
    private String withdrawMsgId;
    
    private void updateWithdrawView() {
        TextView view = findView(R.id.tv_withdraw);
        // The withdraw flag is tested again here, so the row hides if the flag was switched off
        // between withWithdraw and binding.
        if (withdrawChatId != null && withdrawMsgId != null && AppSession.FeatureFlags.isWithdrawEnabled()) {
            view.setVisibility(View.VISIBLE);
            view.setOnClickListener(v -> onWithdrawClick(v));
        } else {
            view.setVisibility(View.GONE);
        }
    }

    private void withdrawMsg() {
        // Tested once more at click time. If withdrawal was switched off meanwhile, the user gets
        // a toast and no request is sent.
        if(!AppSession.FeatureFlags.isWithdrawEnabled()){
            TioToast.show("当前已关闭消息撤回");
            return;
        }
        if (withdrawChatId == null) {
            return;
        }
        if (withdrawMsgId == null) {
            return;
        }
        MsgOperReq msgOperReq = new MsgOperReq(withdrawChatId, withdrawMsgId, "9");
        msgOperReq.setCancelTag(this);
        msgOperReq.post(new HttpCallback2<String>() {
            @Override
            public void onError(String result) {
                TioToast.show(result);
            }

            @Override
            public void onSuccess(String result) {
                MsgOperDialog.this.dismiss();
            }
        });
    }

    private void updateCopyView() {
        TextView view = findView(R.id.tv_copy);
        if (copyText != null) {
            view.setVisibility(View.VISIBLE);
            view.setOnClickListener(v -> onCopyClick(v));
        } else {
            view.setVisibility(View.GONE);
        }
    }

    private void updateReplyView() {
        TextView view = findView(R.id.tv_reply);
        if (isReplyable(replyMsg)) {
            view.setVisibility(View.VISIBLE);
            // A received group message gets the label with "@TA"; own messages and non-group
            // messages get the plain reply label.
            view.setText(replyMsg.isGroupMsg() && !replyMsg.isSendMsg() ? "回复(@TA)" : "回复");
            view.setOnClickListener(v -> onReplyClick(v));
        } else {
            view.setVisibility(View.GONE);
        }
    }

    @Override
    protected int getLayoutId() { 
        return R.layout.tio_session_msg_dialog;
    }

    public MsgOperDialog withEdit(TioMsg msg, EditListener listener) {
        // Cleared first, so a rejected message leaves the edit row hidden instead of keeping an
        // earlier message.
        this.editMsg = null;
        this.editListener = null;

        if (msg == null) return this;
        if (!AppSession.FeatureFlags.isMsgEditEnabled()) {
            return this;
        }
        {
            TioMsgType msgType = msg.getMsgType();
            boolean isImage = msgType == TioMsgType.image;
            boolean isMixed = msg.getMsgType() == TioMsgType.mixed;
            // Only messages with isSendMsg true and a text, image or mixed type qualify. A mixed
            // message must hold at most one image, and the message must fall within the window
            // that isWithinEditTime judges from the send time and the image case.
            if (msg.isSendMsg() && (msg.getMsgType() == TioMsgType.text || isImage || isMixed)) {
                if (isMixed && !isSingleImageMixed(msg)) {
                    return this;
                }
                if(!AppSession.FeatureFlags.isWithinEditTime(msg.getTime(), isImage)) {
                    return this;
                }
                this.editMsg = msg;
                this.editListener = listener;
            }
        }
        return this;
    }

    public MsgOperDialog withReply(TioMsg msg, ReplyListener listener) {
        // Stored without checks; updateReplyView decides visibility through isReplyable.
        replyMsg = msg;
        replyListener = listener;
        return this;
    }

    public MsgOperDialog withCopy(String text) {
        // A null text hides the copy row.
        copyText = text;
        return this;
    }

    public MsgOperDialog withReadUsers(String chatId, TioMsg msg) {
        // Cleared first, so every early return leaves the read-users row hidden; only a non-null
        // message with isSendMsg true and a non-null chat id goes on.
        readUsersChatId = null;
        readUsersMsgId = null;
        if (msg == null) return this;
        if (!msg.isSendMsg()) return this;
        if (chatId == null) return this;
        {
            // only a negative chatId is accepted, its absolute value is kept
            try {
                // Example: "-42" stores "42" together with the message id. "42" or "0" returns
                // with nothing set. A non-numeric id such as "abc" throws NumberFormatException,
                // which is swallowed and leaves both fields null.
                long readUserChatId = Long.parseLong(chatId);
                if (readUserChatId >= 0) {
                    return this;
                }
                long absReadUserChatId = Math.abs(readUserChatId);
                readUsersChatId = String.valueOf(absReadUserChatId);
                readUsersMsgId = msg.getId();
            } catch (NumberFormatException ignore) {
            }
        }
        return this;
    } 

    public MsgOperDialog withForward(String chatId, String msgIds) {
        forwardChatId = chatId;
        forwardMsgIds = msgIds;
        return this;
    }
    
    public MsgOperDialog withComplaint(String chatId, String msgId, TioMsgType tioMsgType) {
        reportMsgId = msgId;
        reportChatId = chatId;
        // The ids are stored even for refused types; canComplain alone then hides the report row.
        canComplain = isTypeAllowed(tioMsgType);
        return this;
    }

    public MsgOperDialog withForwardIf(String chatId, String msgIds, TioMsg msg) {
        // When isCopyableMsg refuses the message, nothing is stored, and the forward row stays
        // hidden unless withForward was called directly.
        if (isCopyableMsg(msg)) {
            withForward(chatId, msgIds);
        }

        return this;
    }
    
    public MsgOperDialog withWithdraw(boolean manager, String chatId, String msgId, TioMsg msg, TioMsgType type) {
        // Cleared first; each failing check below returns with both fields null, so the withdraw
        // row stays hidden.
        withdrawChatId = null;
        withdrawMsgId = null;
        if (!AppSession.FeatureFlags.isWithdrawEnabled()) {
            return this;
        }
        if (!isRevocableType(type)) {
            return this;
        }
        // A message with isSendMsg false needs the manager argument; one with isSendMsg true
        // instead needs the self-withdraw flag.
        if (!msg.isSendMsg() && !manager) {
            return this;
        }
        if (msg.isSendMsg() && !AppSession.FeatureFlags.isSelfWithdrawEnabled()) {
            return this;
        }
        // 超过过期时间则无法撤回
        long millis = AppSession.FeatureFlags.getWithdrawTimeoutSeconds() * 1000L;
        // Example: a timeout of 120 seconds gives 120000 ms, so a message 130000 ms old is refused
        // and one 60000 ms old is accepted. A timeout of zero or less skips the age check.
        if (millis > 0 && System.currentTimeMillis() - msg.getTime() >= millis) {
            return this;
        }
        withdrawChatId = chatId;
        withdrawMsgId = msgId;
        return this;
    }

    public MsgOperDialog withCollect(int[] emotionSize, String emotionUrl, boolean isGif, TioMsg msg) {
        // Both early returns leave the collect fields as they were.
        if(!AppSession.FeatureFlags.isEmotionCollectEnabled()) {
            return this;
        }
        if (!isAnimatedMsg(msg, isGif)) return this;
        int[] size = emotionSize;
        // Face emotions reaching this point always have a non-zero type, so they always get the
        // fixed 300 by 300 size; gif images keep the caller's size.
        if (msg.getMsgType() == TioMsgType.faceEmotion) {
            InnerMsgFaceEmotion contentObjFaceEmotion = (InnerMsgFaceEmotion) msg.getContentObj();
            if (contentObjFaceEmotion.type != 0) {
                size = new int[]{300, 300};
            }
        }
        this.emotionSize = size;
        this.emotionUrl = emotionUrl;
        return this;
    }

    public MsgOperDialog withDelete(String chatId, String msgId) {
        // Stored without checks; both ids must be non-null for the delete row to show.
        this.deleteChatId = chatId;
        this.deleteMsgId = msgId;
        return this;
    }

    @Override
    protected void bindViews() {
        // Each update call reads fields left by the with* methods, so every with* call must be
        // made before bindViews runs.
        super.bindViews();
        updateCopyView();
        updateReplyView();
        updateEditView();
        updateReadUsersView();
        updateWithdrawView();
        updateDeleteView();
        updateForwardView();
        updateCollectView();
        updateComplaintView();
        bindMultiChooseView();
    }

    /**
     * Returns the multi-choose row, on which this dialog sets no listener; it is null until
     * bindViews runs.
     */
    public View getMultiChooseView() {
        return multiChooseView;
    }

    public interface EditListener {
        /**
         * Receives the message accepted by withEdit; it is called just before the dialog
         * dismisses.
         */
        void onEdit(TioMsg msg);
    }

    public interface ReplyListener {
        /**
         * Receives the message stored by withReply; it is called just before the dialog dismisses.
         */
        void onReply(TioMsg msg);
    }
}
