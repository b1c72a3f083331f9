package app.net;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jalnetra.michat.feature.session.common.adapter.msg.TioMsg;

/**
 * The tips over a chat's message list: when a message comes in while the list is scrolled up,
 * "new messages" shows instead of the list jumping; "back to bottom" shows while scrolled up. A tap
 * on either goes to the bottom. The encryption tip stays as the layout has it.
 */
public class MsgTipBar {
    private final RecyclerView list;
    private final MessageListView owner;
    private final TextView newMsgTip;
    private final TextView backBottom;
    private boolean wasAtBottom = true;

    public MsgTipBar(RecyclerView list, MessageListView owner, TextView newMsgTip, TextView backBottom, LinearLayout encryptionTip) {
        this.list = list;
        this.owner = owner;
        this.newMsgTip = newMsgTip;
        this.backBottom = backBottom;
        newMsgTip.setOnClickListener(v -> owner.scrollToBottom());
        backBottom.setOnClickListener(v -> owner.scrollToBottom());
        list.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                boolean atBottom = isAtBottom();
                backBottom.setVisibility(atBottom ? View.GONE : View.VISIBLE);
                if (atBottom) {
                    showNewMsgTip(false);
                }
            }
        });
    }

    private boolean isAtBottom() {
        return !list.canScrollVertically(1);
    }

    /** Notes, before messages are added, whether the list sits at the bottom. */
    public void onBeforeAppend() {
        wasAtBottom = isAtBottom();
    }

    /** A message was added: the list follows it when it was at the bottom or the message is mine. */
    public void onMsgAppended(TioMsg msg) {
        if (wasAtBottom || msg.isSendMsg()) {
            owner.scrollToBottom();
        } else {
            showNewMsgTip(true);
        }
    }

    public void showNewMsgTip(boolean show) {
        newMsgTip.setVisibility(show ? View.VISIBLE : View.GONE);
        if (!show) {
            backBottom.setVisibility(View.GONE);
        }
    }
}
