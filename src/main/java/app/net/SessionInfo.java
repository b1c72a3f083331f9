package app.net;

import android.view.View;

import com.jalnetra.michat.feature.session.common.adapter.msg.TioMsg;

/**
 * What the message list of a chat screen asks of the screen: hide the input, quote, edit or jump
 * to a message, a long press on a sender's avatar.
 */
public interface SessionInfo {
    void hideInput(boolean hide);

    void onQuoteMessage(TioMsg msg);

    void onJumpToMessage(String mid);

    boolean isMsgQuoteSupported();

    void onEditMessage(TioMsg msg);

    boolean isMsgEditSupported();

    boolean onAvatarLongClick(View view, TioMsg msg);
}
