package app.net;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.jalnetra.michat.ActivityStack;
import com.jalnetra.michat.feature.session.group.GroupSessionActivity;
import com.nortanex.imclient.model.body.wx.WxGroupChatNtf;

/**
 * A group message carrying "#groupVibration#" calls everyone else: the front page shows the ringing
 * GroupVibrationDialog; answering opens the group's chat, refusing only closes it.
 */
public class GroupVibrationAlert {

    public static void onGroupMessage(WxGroupChatNtf ntf) {
        // the caller's own phone does not ring
        if (ntf.content == null || !ntf.content.contains("#groupVibration#") || ntf.f == CurrentUser.getUid()) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(() -> {
            Activity activity = ActivityStack.getInstance().getTopActivity();
            if (activity == null) {
                return;
            }
            new GroupVibrationDialog(activity, ntf).setListener(new GroupVibrationDialog.GroupVibrationListener() {
                @Override
                public void onOptionSelected(View v, int index, GroupVibrationDialog dialog) {
                    dialog.dismiss();
                    GroupSessionActivity.start(activity, String.valueOf(-Integer.parseInt(ntf.chatlinkid)));
                }

                @Override
                public void onDismissed(View v, GroupVibrationDialog dialog) {
                    dialog.dismiss();
                }
            }).show();
        });
    }
}
