/*
 * Binds a phone number or an email address to the current user, chosen by the updateType extra:
 * "2" means phone and "3" means email. Sending a code takes two steps: the user first passes a
 * VerificationDialog, and its result token is posted with the type and the typed account in a
 * GetCodeBindReq; on success a VerifyCodeTimer starts on the code button. Confirming checks the
 * inputs, posts a UserBindReq with the user id, account and code, then saves the new account in
 * UserPrefs, opens BindActivity and closes this screen. updateType is read once in initView and
 * drives the labels, the validation and what is saved.
 */
package com.jalnetra.michat.feature.account.safe;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.jalnetra.michat.R;
import com.jalnetra.michat.util.VerifyCodeTimer;
import com.lanrafen.verification.widget.VerificationDialog;
import com.nortanex.androidutils.page.TioActivity;
import com.nortanex.androidutils.widget.TioToast;
import com.nortanex.androidutils.widget.WtTitleBar;
import com.nortanex.androidutils.widget.edittext.TioEditText;
import com.nortanex.httpclient.TioHttpClient;
import com.nortanex.httpclient.model.request.GetCodeBindReq;
import com.nortanex.httpclient.model.request.UserBindReq;

import app.net.HttpCallback2;
import app.net.UserPrefs;

public class UnBindActivity extends TioActivity implements View.OnClickListener {
    private WtTitleBar titleBar;
    private TextView accountText;
    private TextView titleText;
    private TextView nameLabel;
    private TextView checkCodeButton;
    private TioEditText codeInput;
    private TioEditText accountInput;
    private Button confirmButton;
    /**
     * Read from the intent in initView; later branches compare it with "2" or "3", so start() has
     * to supply it.
     */
    private String updateType;

    public static void start(Context context, String updateType) {
        Intent intent = new Intent(context, UnBindActivity.class);
        // Stored under the "updateType" key that initView reads back.
        intent.putExtra("updateType", updateType);
        context.startActivity(intent);
    }

    /**
     * Runs only after the verification dialog returns a token. On success it shows a toast and
     * starts the countdown on checkCodeButton; on error it shows the server's message.
     */
    private void requestCode(String token, String account) {
        HttpCallback2 callback = new HttpCallback2() {
            @Override
            public void onSuccess(Object data) {
                onCodeSent((String) data);
            }

            @Override
            public void onError(String errorMessage) {
                TioToast.show(errorMessage);
            }

            public void onCodeSent(String resp) {
                TioToast.show(getString(R.string.send_success));
                new VerifyCodeTimer(UnBindActivity.this, checkCodeButton, 60000, 1000).start();
            }
        };

        GetCodeBindReq request = new GetCodeBindReq(token, updateType, account);
        TioHttpClient.post(request, callback);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tio_bind_activity);
        initView();
    }

    private void initView() {
        if (getIntent() != null) {
            updateType = getIntent().getStringExtra("updateType");
        }
        titleBar = findViewById(R.id.titleBar);
        accountInput = findViewById(R.id.et_tel);
        titleText = findViewById(R.id.tv_titles);
        nameLabel = findViewById(R.id.tv_name);
        codeInput = findViewById(R.id.et_code);
        checkCodeButton = findViewById(R.id.tv_checkcode);
        checkCodeButton.setOnClickListener(this);
        confirmButton = findViewById(R.id.bt_confirm);
        confirmButton.setOnClickListener(this);
        accountText = findViewById(R.id.tv_tel);

        // Only "2" and "3" fill in the current account, labels, title and input hint; any other
        // type leaves the layout's values, while the code hint below is set for every type.
        if (updateType.equals("2")) {
            accountText.setText(UserPrefs.getPhone());
            titleText.setText(getString(R.string.bind_phone_next_login));
            nameLabel.setText(getString(R.string.phone));
            titleBar.setTitle(getString(R.string.bind_phone));
            accountInput.setHint(getString(R.string.hint_input_phone));
        } else if (updateType.equals("3")) {
            accountText.setText(UserPrefs.getEmail());
            titleText.setText(getString(R.string.bind_mail_next_login));
            nameLabel.setText(getString(R.string.mail));
            titleBar.setTitle(getString(R.string.bind_mail));
            accountInput.setHint(getString(R.string.hint_input_mail));
        }
        codeInput.setHint(getString(R.string.hint_input_code));
    }

    private void showVerifyDialog(Context context, String account) {
        VerificationDialog verifyDialog = new VerificationDialog(context);
        // The dialog's result is used as the token for the code request, together with the account
        // read when the button was tapped.
        verifyDialog.setOnVerifyListener(verifyResult -> onVerified(account, verifyResult));
        verifyDialog.show();
    }

    private void onVerified(String account, String token) {
        requestCode(token, account);
    }

    /**
     * Checks run in a fixed order and only the first problem is reported, so with both fields
     * empty the code hint is shown. The account is required only for types "2" and "3".
     */
    private boolean validateInput() {
        String errorMessage;
        if (TextUtils.isEmpty(codeInput.getText().toString())) {
            errorMessage = getString(R.string.hint_input_code);
        } else if (updateType.equals("2") && TextUtils.isEmpty(accountInput.getText().toString())) {
            errorMessage = getString(R.string.hint_input_phone);
        } else if (updateType.equals("3") && TextUtils.isEmpty(accountInput.getText().toString())) {
            errorMessage = getString(R.string.hint_input_mail);
        } else {
            return true;
        }
        TioToast.show(errorMessage);
        return false;
    }

    private void submitBind() {
        final String account = accountInput.getText().toString();
        HttpCallback2 callback = new HttpCallback2() {
            @Override
            public void onSuccess(Object responseData) {
                onBindSuccess((String) responseData);
            }

            @Override
            public void onError(String errorMessage) {
                TioToast.show(errorMessage);
            }

            public void onBindSuccess(String message) {
                if (updateType.equals("2")) {
                    // The account is the one read from the field when the request was sent.
                    UserPrefs.setPhone(account);
                } else if (updateType.equals("3")) {
                    UserPrefs.setEmail(account);
                }
                // BindActivity is started with the same type before this screen finishes.
                BindActivity.start(UnBindActivity.this, updateType);
                TioToast.show(getString(R.string.bind_success));
                finish();
            }
        };

        // The user id is turned into a string; the account and code are read from the fields at
        // the moment of sending.
        UserBindReq request = new UserBindReq(updateType, String.valueOf(UserPrefs.getUid()), accountInput.getText().toString(), codeInput.getText().toString());
        TioHttpClient.post(request, callback);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.bt_confirm) {
            if (validateInput()) {
                submitBind();
            }
        } else if (id == R.id.tv_checkcode) {
            // The dialog opens only when an account has been typed. Otherwise the hint names the
            // missing field: the mail hint for "3", and the phone hint for any other type, null
            // included.
            if (!TextUtils.isEmpty(accountInput.getText().toString())) {
                showVerifyDialog(this, accountInput.getText().toString());
            } else {
                TioToast.show(getString("3".equals(updateType) ? R.string.hint_input_mail : R.string.hint_input_phone));
            }
        }
    }
}
