/*
 * Bottom-anchored alert shown for a group-wide vibration message, with the sender's nickname,
 * group, message text, and refuse and answer controls. Group avatar and name come from the local
 * chat-list table, looked up by the notification's chat link id. One second after construction it
 * starts the group-vibration bell unless the dialog has already been dismissed, and dismiss stops
 * it. Back presses do nothing, so the user must use one of the controls, and both only call the
 * listener.
 */
package app.net;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.braor.gqondy.R;
import com.jalnetra.michat.util.StringHelper;
import com.jalnetra.michat.util.TioBellVibrate;
import com.nortanex.androidutils.widget.imageview.TioImageView;
import com.nortanex.db.dao.ChatListDao;
import com.nortanex.db.table.ChatListTable;
import com.nortanex.imclient.model.body.wx.WxGroupChatNtf;

import java.util.regex.Pattern;

/**
 * 全员振动
 */
public class GroupVibrationDialog extends Dialog {
    GroupVibrationListener listener;
    private TioImageView avatarView;
    private TextView nickView;
    private TextView groupNameView;
    private TextView messageView;
    private LinearLayout refuseLayout;
    private LinearLayout answerLayout;
    /**
     * Set by dismiss so the delayed start below does not begin ringing after the dialog is gone.
     */
    private boolean bellCancelled;

    public GroupVibrationDialog setListener(GroupVibrationListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * Stops the bell and sets the flag before closing, whether the close comes from the listener
     * or from a cancel.
     */
    @Override
    public void dismiss() {
        bellCancelled = true;
        TioBellVibrate.getInstance().stop();
        super.dismiss();
    }

    public GroupVibrationDialog(final Context context, WxGroupChatNtf ntf) {
        super(context, R.style.apply_friend_dialog);

        setContentView(R.layout.group_vibration_dialog);

        avatarView = (TioImageView) findViewById(R.id.iv_avatar);
        nickView = (TextView) findViewById(R.id.tv_nickname);
        groupNameView = (TextView) findViewById(R.id.tv_group_name);
        messageView = (TextView) findViewById(R.id.tv_msg);
        refuseLayout = (LinearLayout) findViewById(R.id.ll_refuse);
        answerLayout = (LinearLayout) findViewById(R.id.ll_answer);

        // With no matching row the label falls back to a generic group name and the avatar is left
        // unset.
        ChatListTable chatTable = ChatListDao.getById(ntf.chatlinkid);
        if (chatTable != null) {
            avatarView.loadUrl(StringHelper.toSafeString((CharSequence) chatTable.getAvatar()));
            groupNameView.setText("来自：" + chatTable.getName());
        } else {
            groupNameView.setText("来自：" + "群聊");
        }
        nickView.setText(ntf.nick);
        // Removes only the first occurrence of the marker; quote makes it match as literal text,
        // not as a pattern.
        messageView.setText(ntf.content.replaceFirst(Pattern.quote("#groupVibration#"),""));

        // Refuse does not stop the bell or close the dialog itself; it reports onDismissed with
        // the iv_back view, and the bell keeps ringing until the listener calls dismiss.
        refuseLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                if (listener != null) {
                    listener.onDismissed(findViewById(R.id.iv_back), GroupVibrationDialog.this);
                }
            }
        });

        // Answer reports index 0, the only option index this dialog sends.
        answerLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                if (listener != null) {
                    listener.onOptionSelected(v, 0, GroupVibrationDialog.this);
                }
            }
        });

        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams attr = window.getAttributes();
        attr.height = com.blankj.utilcode.util.ac.b();
        attr.width = com.blankj.utilcode.util.ac.a();
        window.setAttributes(attr);
        window.setWindowAnimations(R.style.main_menu_animStyle);

        listener = listener;
        setOnCancelListener(new OnCancelListener() {
            @Override
            public void onCancel(final DialogInterface dialog) {
                if (listener != null) {
                    listener.onDismissed(null, GroupVibrationDialog.this);
                }
            }
        });

        // Handler() uses the looper of the constructing thread; ringing starts one second later,
        // and the flag check covers a dismiss inside that second.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!bellCancelled) {
                    TioBellVibrate.getInstance().start(TioBellVibrate.Bell.CALL_GROUP_VIBRATION);
                }
            }
        }, 1000L);
    }

    /**
     * Empty on purpose in effect: back presses neither cancel nor dismiss, so the cancel listener
     * above only runs if cancel is called in code.
     */
    @Override
    public void onBackPressed() {
    }

    public interface GroupVibrationListener {
        void onOptionSelected(View v, int index, GroupVibrationDialog dialog);

        void onDismissed(View v, GroupVibrationDialog dialog);
    }


}
