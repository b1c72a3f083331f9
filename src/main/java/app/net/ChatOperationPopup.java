/*
 * Popup of per-conversation actions (pin, do-not-disturb, delete, complaint) bound to one chat
 * entry by bindChat. bindChat sets labels from the entry's flags, wires each view's click to a
 * handler, and then calls init, so initViews must already have filled the view fields. Each action
 * builds an OperReq from the chat id and sends it with an HttpCallback2 that shows any error
 * message through TioToast. Delete and complaint dismiss the popup first and ask for confirmation
 * in a dialog, while pin and do-not-disturb dismiss from the request's onFinish.
 */
package app.net;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.braor.gqondy.R;
import com.nortanex.httpclient.model.request.OperReq;
import com.nortanex.httpclient.model.response.ChatListResp;

public class ChatOperationPopup extends OperWindowBase {
    private TextView complaintView; // 投诉
    private TextView deleteView; // 删除
    private TextView nodisturbOperView; // 免打扰
    private TextView topOperView; // 置顶

    public ChatOperationPopup(View anchor) {
        super(anchor); // 初始化
    }

    @Override
    protected int getLayoutId() {
        return R.layout.tio_home_oper_window;
    }

    @Override
    protected void initViews() {
        // Views are looked up once here, and bindChat relies on these fields being set before it
        // runs.
        deleteView = (TextView) findView(R.id.tv_delete);
        topOperView = (TextView) findView(R.id.tv_topOper);
        nodisturbOperView = (TextView) findView(R.id.tv_nodisturbOper);
        complaintView = (TextView) findView(R.id.tv_complaint);
    }

    private void onTopClick(ChatListResp.List chatData, View v) {
        toggleTop(chatData);
    }

    private void toggleTop(ChatListResp.List chatData) {
        // Only a topflag of 1 is treated as set, so 1 sends false and any other value sends true;
        // e.g. topflag 0 gives OperReq.c(id, true).
        int isTop = chatData.topflag;
        String chatId = chatData.id;
        OperReq req;
        if (isTop != 1) {
            req = OperReq.c(chatId, true);
        } else {
            req = OperReq.c(chatId, false);
        }
        req.a(this);
        req.b(new HttpCallback2<String>() {
            @Override
            public void onFinish() {
                // The popup is closed from onFinish rather than onSuccess, after the base class's
                // finish handling.
                super.onFinish();
                ChatOperationPopup.this.dismiss();
            }

            @Override
            public void onSuccess(String s) {
            }

            @Override
            public void onError(String msg) {
                com.nortanex.androidutils.widget.TioToast.show(msg);
            }
        });
    }

    private void onNoDisturbClick(final ChatListResp.List chatData, final View v) {
        toggleNoDisturb(chatData);
    }

    private void toggleNoDisturb(ChatListResp.List chatData) {
        // Same rule as toggleTop: only a nodisturbflag of 1 sends false, and anything else sends
        // true.
        int isNoDisturb = chatData.nodisturbflag;
        String chatId = chatData.id;
        OperReq req;
        if (isNoDisturb != 1) {
            req = OperReq.d(chatId, true);
        } else {
            req = OperReq.d(chatId, false);
        }
        req.a(this);
        req.b(new HttpCallback2<String>() {
            @Override
            public void onFinish() {
                super.onFinish();
                ChatOperationPopup.this.dismiss();
            }

            @Override
            public void onSuccess(String s) {
            }

            @Override
            public void onError(String msg) {
                com.nortanex.androidutils.widget.TioToast.show(msg);
            }
        });
    }

    private void onDeleteClick(ChatListResp.List chatData, View v) {
        showOptionDialog(chatData, v);
    }

    private void showOptionDialog(final ChatListResp.List chatData, View v) {
        // The popup is dismissed before the delete dialog opens on the clicked view's context.
        dismiss();
        // The dialog's confirm callback supplies the checkbox state and the dialog itself, and
        // both are forwarded so the dialog can be closed once the request succeeds.
        new DeleteSessionDialog((view, staticOptionDialog, isChecked) -> onOptionConfirmed(chatData, view, staticOptionDialog, isChecked)).show(v.getContext());
    }

    private void onOptionConfirmed(ChatListResp.List chatData, View view, DeleteSessionDialog staticOptionDialog, boolean isChecked) {
        applyFlag(chatData, staticOptionDialog, isChecked);
    }

    private void applyFlag(final ChatListResp.List chatData, final DeleteSessionDialog staticOptionDialog, final boolean isChecked) {
        // The checkbox state goes into the request as is. The dialog closes only on success, so
        // after an error it stays open and the toast is shown.
        OperReq req = OperReq.b(chatData.id, isChecked);
        req.a(this);
        req.b(new HttpCallback2<String>() {
            @Override
            public void onSuccess(String s) {
                staticOptionDialog.close();
            }

            @Override
            public void onError(String msg) {
                com.nortanex.androidutils.widget.TioToast.show(msg);
            }
        });
    }

    private void onComplaintClick(final ChatListResp.List chatData, View v) {
        confirmComplaint(chatData.id);
    }

    private void confirmComplaint(final String chatId) {
        // The popup is dismissed first. The request is sent only from onConfirm, and either button
        // closes the dialog.
        dismiss();
        new ConfirmDialog.ConfirmDialogBuilder(getActivity().getString(R.string.quedingtousugaihuihua)).setPositiveText(getActivity().getString(R.string.confirm)).setNegativeText(getActivity().getString(R.string.cancel)).setListener(new ConfirmDialog.ConfirmDialogListener() {
            @Override
            public void onConfirm(View view, ConfirmDialog confirmDialog) {
                // The dialog closes right after the request is sent, without waiting for the
                // response.
                submitComplaint(chatId);
                confirmDialog.close();
            }

            @Override
            public void onCancel(View view, ConfirmDialog confirmDialog) {
                confirmDialog.close();
            }
        }).build().show(getActivity());
    }

    private void submitComplaint(String chatId) {
        OperReq req = OperReq.a(chatId);
        req.a(this);
        req.a(new HttpCallback2<String>() {
            @Override
            public void onSuccess(String s) {
                // The success text is a string resource resolved through the popup's activity.
                com.nortanex.androidutils.widget.TioToast.show(ChatOperationPopup.this.getActivity().getString(R.string.tousuchenggong));
            }

            @Override
            public void onError(String msg) {
                com.nortanex.androidutils.widget.TioToast.show(msg);
            }
        });
    }

    public void bindChat(final ChatListResp.List chatData) {
        // A null entry leaves the views unbound and skips init.
        if (chatData == null) {
            return;
        }
        // Labels follow the current state: a flag of 1 shows the text of the reverse action.
        topOperView.setText(chatData.topflag == 1 ? getActivity().getString(R.string.quxiaozhiding) : getActivity().getString(R.string.zhidingliaotian));
        topOperView.setOnClickListener(v -> onTopClick(chatData, v));
        nodisturbOperView.setText(chatData.nodisturbflag == 1 ? getActivity().getString(R.string.quxiaonodisturb) : getActivity().getString(R.string.nodisturbliaotian));
        nodisturbOperView.setOnClickListener(v -> onNoDisturbClick(chatData, v));
        deleteView.setOnClickListener(v -> onDeleteClick(chatData, v));
        // Complaint is hidden when uid, as a string, equals bizid; e.g. uid 42 with bizid "42"
        // hides it, while bizid "43" shows it and wires the click.
        if (String.valueOf(chatData.uid).equals(chatData.bizid)) {
            complaintView.setVisibility(View.GONE);
        } else {
            complaintView.setVisibility(View.VISIBLE);
            complaintView.setOnClickListener(v -> onComplaintClick(chatData, v));
        }
        // init runs last, after every text and listener is in place.
        init();
    }
}
