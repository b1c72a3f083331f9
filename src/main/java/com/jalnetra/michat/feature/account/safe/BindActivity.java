/*
 * Confirmation screen that shows the phone number or email address already bound to the account,
 * depending on the updateType extra given to start. initViews reads the extra first, then sets the
 * icon, the account text and the title to match. The confirm button only closes the screen.
 */
package com.jalnetra.michat.feature.account.safe;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalnetra.michat.R;
import com.nortanex.androidutils.page.TioActivity;
import com.nortanex.androidutils.widget.WtTitleBar;

import app.net.AccountInfo;

/**
 * description：绑定页面
 */
public class BindActivity extends TioActivity implements View.OnClickListener {
    private WtTitleBar titleBar;
    private ImageView iconView;
    private TextView accountText;
    private Button confirmButton;

    /**
     * Set from the intent extra in initViews. Any value other than "2" or "3" leaves the icon,
     * text and title as the layout defines them.
     */
    String updateType;

    public static void start(Context context, String updateType) {
        Intent intent = new Intent(context, BindActivity.class);
        intent.putExtra("updateType", updateType);
        context.startActivity(intent);
    }

    private void initViews() {
        if (getIntent() != null) {
            updateType = getIntent().getStringExtra("updateType");
        }
        titleBar = findViewById(R.id.titleBar);
        iconView = findViewById(R.id.iv_bind);
        accountText = findViewById(R.id.tv_account);
        confirmButton = findViewById(R.id.bt_confirm);
        // onClick is passed as a method reference and reacts only to bt_confirm.
        confirmButton.setOnClickListener(this::onClick);

        String phone = AccountInfo.getPhone();
        String email = AccountInfo.getEmail();

        // 2是绑定手机号，3是绑定邮箱
        if (updateType.equals("2")) {
            iconView.setImageResource(R.mipmap.icon_phone_bind);
            // The label string and the value are joined with no separator, so any spacing must be
            // part of the string resource.
            accountText.setText(getString(R.string.your_phone) + phone);
            titleBar.setTitle(getString(R.string.bind_phone));
        } else if (updateType.equals("3")) {
            iconView.setImageResource(R.mipmap.icon_email_bind);
            accountText.setText(getString(R.string.your_mail) + email);
            titleBar.setTitle(getString(R.string.bind_mail));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_confirm:
                finish();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bind_activity);
        initViews();
    }
}
