/*
 * Forwards messages of one chat to a friend or group. Each edit of the search box pushes a keyword
 * into ResultFragment, and onPostCreate loads the full list with an empty one. selectTarget asks
 * for confirmation. On confirm, forward posts the source chat link id, the message ids and the
 * target's chat link id. The screen closes on success and shows the error otherwise.
 */
package com.jalnetra.michat.feature.share.msg;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import com.jalnetra.michat.R;
import com.jalnetra.michat.feature.share.msg.feature.result.ResultFragment;
import com.nortanex.androidutils.page.TioActivity;
import com.nortanex.androidutils.widget.TioToast;
import com.nortanex.androidutils.widget.WtTitleBar;
import com.nortanex.httpclient.model.request.MsgForwardReq;

import app.net.HttpCallback2;
import app.net.ShareTarget;

/**
 * Forwarding messages (extras "chatlinkid", "mids") of a chat: my friends and groups, found by a
 * keyword (ResultFragment); a chosen one, once confirmed, gets the messages from me.
 */
public class ShareMsgActivity extends TioActivity {
    /**
     * Kept as a field because the text watcher and onPostCreate both push keywords into this same
     * fragment instance.
     */
    private ResultFragment resultFragment;

    public static void start(Activity activity, String chatLinkId, String mids) {
        activity.startActivity(new Intent(activity, ShareMsgActivity.class)
                .putExtra("chatlinkid", chatLinkId)
                .putExtra("mids", mids));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tio_share_msg_activity);
        ((WtTitleBar) findViewById(R.id.titleBar)).setTitle(getString(R.string.share_msg_title));
        resultFragment = new ResultFragment();
        resultFragment.setContainerId(R.id.fl_result);
        addFragment(resultFragment);
        EditText search = findViewById(R.id.et_search);
        search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Trimmed on every edit, so outer spaces never reach the fragment. A box holding
                // only spaces sends the same empty keyword as the first load.
                resultFragment.setKeyword(s.toString().trim());
            }
        });
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // the list is ready once the fragment's view is: all friends and groups at first
        resultFragment.setKeyword("");
    }

    /**
     * Nothing is sent here. The forward runs only from the positive button, and the negative
     * button has no listener, so it just dismisses the dialog.
     */
    public void selectTarget(ShareTarget target) {
        new AlertDialog.Builder(this)
                .setMessage(getString(R.string.share_msg_confirm, target.name))
                .setNegativeButton(R.string.cancel_chat, null)
                .setPositiveButton(R.string.send, (dialog, which) -> forward(target))
                .show();
    }

    private void forward(ShareTarget target) {
        // Both extras pass through unparsed, so the format of mids is whatever single string the
        // caller gave start.
        MsgForwardReq req = new MsgForwardReq(getIntent().getStringExtra("chatlinkid"),
                getIntent().getStringExtra("mids"), target.getChatLinkId());
        req.setCancelTag(this);
        req.post(new HttpCallback2<String>() {
            @Override
            public void onSuccess(String data) {
                TioToast.show(getString(R.string.share_msg_done));
                finish();
            }

            @Override
            public void onError(String msg) {
                // On failure the screen stays open, so the user can pick a target again.
                TioToast.show(msg);
            }
        });
    }
}
