/*
 * Opens a one-field edit page and saves its text. start() puts the kind, the object's id and the
 * current text into the intent. onCreate() titles the page from the kind, fills the field and
 * wires the save button. save() sends the trimmed text with the id to the server. The page
 * finishes only on a success reply; on an error it stays open and shows the message.
 */
package com.jalnetra.michat.feature.curr.modify;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.TextView;

import com.jalnetra.michat.R;
import com.jalnetra.michat.feature.curr.modify.model.ModifyType;
import com.nortanex.androidutils.page.TioActivity;
import com.nortanex.androidutils.widget.TioToast;
import com.nortanex.httpclient.TioHttpClient;
import com.nortanex.httpclient.model.request.ModifyNameReq;

import app.net.HttpCallback2;

/**
 * Edits one text (see ModifyType) of the object with the given id and saves it to the server; the
 * page closes once the server took it.
 */
public class ModifyActivity extends TioActivity {
    private EditText inputView;

    public static void start(Context context, ModifyType type, String id, String text) {
        Intent intent = new Intent(context, ModifyActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("id", id);
        intent.putExtra("text", text);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tio_modify_activity);
        // The enum travels as a Serializable extra; its titleRes gives the page title.
        ModifyType type = (ModifyType) getIntent().getSerializableExtra("type");
        ((TextView) findViewById(R.id.tv_title)).setText(type.titleRes);
        inputView = findViewById(R.id.et_input);
        inputView.setText(getIntent().getStringExtra("text"));
        findViewById(R.id.tv_save).setOnClickListener(v -> save());
    }

    private void save() {
        // Trimming makes a text of only spaces count as empty, so it is refused before any request
        // is sent.
        String text = inputView.getText().toString().trim();
        if (TextUtils.isEmpty(text)) {
            TioToast.show(R.string.group_nick_not_empty);
            return;
        }
        // The activity is the cancel tag, which lets onDestroy() cancel this request with
        // TioHttpClient.cancel(this).
        new ModifyNameReq(getIntent().getStringExtra("id"), text).setCancelTag(this).post(new HttpCallback2<String>() {
            @Override
            public void onSuccess(String data) {
                finish();
            }

            @Override
            public void onError(String msg) {
                TioToast.show(msg);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        TioHttpClient.cancel(this);
    }
}
