/*
 * Shows a shared user or group card in a message row and turns a tap into a dialog. The base row
 * inflates message_item_card, calls inflateContent once to find the views, then calls bindContent
 * for each message. bindContent keeps the decoded card in a field, so onContentClick acts on the
 * message currently bound. A cardtype of 2 means group throughout; any other value is treated as a
 * user.
 */
package com.jalnetra.michat.feature.session.common.adapter.viewholder;

import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.jalnetra.michat.R;
import com.jalnetra.michat.feature.session.common.adapter.MsgAdapter;
import com.jalnetra.michat.feature.session.common.adapter.viewholder.base.MsgBaseViewHolder;
import com.jalnetra.michat.feature.session.group.GroupSessionActivity;
import com.jalnetra.michat.feature.user.detail.UserDetailActivity;
import com.nortanex.androidutils.widget.imageview.TioImageView;
import com.nortanex.imclient.model.body.wx.msg.InnerMsgCard;

import app.net.CardDialog;

/**
 * A card of a user (cardtype 1) or a group (2): its avatar and name. A tap shows the card
 * (CardDialog), from which the user's profile or the group's chat opens.
 */
public class MsgCardViewHolder extends MsgBaseViewHolder {
    private TioImageView avatarView;
    private TextView nameView;
    private TextView typeView;
    /**
     * The card of the message last bound, or null when its content object is not an InnerMsgCard;
     * a tap then does nothing.
     */
    private InnerMsgCard card;

    public MsgCardViewHolder(MsgAdapter adapter) {
        super(adapter);
    }

    @Override
    protected int contentResId() {
        return R.layout.message_item_card;
    }

    @Override
    protected void inflateContent() {
        avatarView = (TioImageView) findViewById(R.id.iv_card_avatar);
        nameView = (TextView) findViewById(R.id.tv_card_name);
        typeView = (TextView) findViewById(R.id.tv_card_type);
    }

    @Override
    protected void bindContent(BaseViewHolder helper) {
        Object obj = getMessage().getContentObj();
        card = obj instanceof InnerMsgCard ? (InnerMsgCard) obj : null;
        if (card != null) {
            avatarView.loadUrl(card.bizavatar);
            nameView.setText(card.bizname);
            typeView.setText(card.cardtype == 2 ? R.string.group_card : R.string.card);
        }
    }

    @Override
    protected void onContentClick(View view) {
        if (card == null) {
            return;
        }
        // Copied into a local so the button's listener keeps the card shown in this dialog, even
        // if the row is rebound to another message before the button is pressed.
        InnerMsgCard shown = card;
        CardDialog dialog = new CardDialog(view.getContext());
        dialog.titleView.setText(shown.cardtype == 2 ? R.string.group_card : R.string.card);
        dialog.nameView.setText(shown.bizname);
        dialog.avatarView.loadUrl(shown.bizavatar);
        dialog.positiveButton.setText(shown.cardtype == 2 ? R.string.card_open_group : R.string.card_open_user);
        dialog.positiveButton.setOnClickListener(v -> {
            dialog.dismiss();
            // Uses the same test as the labels: 2 opens the group's chat by bizid, and anything
            // else opens the user's profile by bizid.
            if (shown.cardtype == 2) {
                GroupSessionActivity.start(v.getContext(), shown.bizid);
            } else {
                UserDetailActivity.start(v.getContext(), shown.bizid);
            }
        });
        dialog.show();
    }
}
