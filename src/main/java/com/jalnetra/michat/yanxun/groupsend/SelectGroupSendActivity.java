/*
 * Hosts the recipient fragment, which arrives through showSelectFragment, and hands the search box
 * to SelectGroupSendSearchPresenter. "Next" reads the ticked friends and the picked groups from
 * the fragment's presenter and asks for the text in an InputDialog. It then sends one chat packet
 * per recipient through ImClient and closes.
 */
package com.jalnetra.michat.yanxun.groupsend;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.jalnetra.michat.R;
import com.jalnetra.michat.yanxun.groupsend.fragment.SelectGroupSendFragment;
import com.jalnetra.michat.yanxun.groupsend.select.SelectRoomItem;
import com.nortanex.androidutils.page.TioActivity;
import com.nortanex.androidutils.widget.InputDialog;
import com.nortanex.androidutils.widget.TioToast;
import com.nortanex.imclient.ImClient;
import com.nortanex.imclient.model.body.wx.WxFriendChatReq;
import com.nortanex.imclient.model.body.wx.WxGroupChatReq;

import java.util.List;

import app.net.ChatMessageFactory;
import app.net.SelectGroupSendContract;
import app.net.SelectGroupSendSearchPresenter;

/**
 * A group send: pick friends and groups (searchable), then the "next step" asks for the message,
 * which goes to each of them as a message of its own.
 */
public class SelectGroupSendActivity extends TioActivity implements SelectGroupSendContract.View2 {
    private SelectGroupSendSearchPresenter presenter;
    private TextView nextView;

    public static void start(Context context) {
        context.startActivity(new Intent(context, SelectGroupSendActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tio_select_group_send_activity);
        nextView = findViewById(R.id.tv_next);
        nextView.setOnClickListener(v -> askMessage());
        // setContentView runs first, so the search box passed to bindSearch already exists.
        presenter = new SelectGroupSendSearchPresenter(this);
        presenter.bindSearch((EditText) findViewById(R.id.et_search));
        presenter.initFragment();
    }

    @Override
    public void showSelectFragment(SelectGroupSendFragment fragment) {
        fragment.setContainerId(R.id.fl_container);
        addFragment(fragment);
    }

    /**
     * The same tv_next view is also handed to the recipient presenter as its count view, in
     * SelectGroupSendFragment.
     */
    public void setNextStepText(String text) {
        nextView.setText(text);
    }

    private void askMessage() {
        // Reads through presenter.fragment, so the fragment must already have been created.
        // Friends come back as uid strings, and rooms may be null, which the checks below allow.
        // With nothing picked, a toast shows and no dialog opens.
        List<String> friends = presenter.fragment.getPresenter().getSelectedFriends();
        List<SelectRoomItem> rooms = presenter.fragment.getPresenter().getSelectedItems();
        if (friends.isEmpty() && (rooms == null || rooms.isEmpty())) {
            TioToast.show(R.string.group_send_none);
            return;
        }
        new InputDialog(this)
                .setTitle(getString(R.string.group_send))
                .setHint(getString(R.string.group_send_hint))
                .setListener(new InputDialog.InputListener() {
                    @Override
                    public void onCancel(View view, InputDialog dialog) {
                        dialog.dismiss();
                    }

                    @Override
                    public void onConfirm(View view, String input, InputDialog dialog) {
                        // A blank text keeps the dialog open and sends nothing.
                        if (input.trim().isEmpty()) {
                            return;
                        }
                        for (String uid : friends) {
                            // Each friend's uid string is parsed to an int. Every recipient gets a
                            // packet of its own, so three friends and two groups make five sends.
                            ImClient.getInstance().sendPacket(ChatMessageFactory.create(new WxFriendChatReq(input, Integer.valueOf(uid))));
                        }
                        if (rooms != null) {
                            for (SelectRoomItem room : rooms) {
                                ImClient.getInstance().sendPacket(ChatMessageFactory.create(new WxGroupChatReq(input, Integer.valueOf(room.groupid), null)));
                            }
                        }
                        dialog.dismiss();
                        TioToast.show(R.string.group_send_done);
                        // The done toast and finish follow right after the packets are handed to
                        // ImClient; nothing here waits for a reply.
                        finish();
                    }
                })
                .show();
    }
}
