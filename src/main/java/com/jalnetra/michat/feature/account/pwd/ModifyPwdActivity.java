package com.jalnetra.michat.feature.account.pwd;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;

import com.jalnetra.michat.R;
import com.nortanex.androidutils.page.TioActivity;
import com.nortanex.androidutils.widget.TioToast;

import app.net.BaseModel;

/**
 * Changes the password: the current one, the new one twice (PwdUpdater).
 */
public class ModifyPwdActivity extends TioActivity {
    private final PwdUpdater pwdUpdater = new PwdUpdater();

    public static void start(Context context) {
        context.startActivity(new Intent(context, ModifyPwdActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tio_modify_pwd_activity);
        EditText oldPwdInput = findViewById(R.id.et_old_pwd);
        EditText newPwdInput = findViewById(R.id.et_new_pwd);
        EditText confirmPwdInput = findViewById(R.id.et_confirm_pwd);
        findViewById(R.id.bt_confirm).setOnClickListener(v -> {
            String newPwd = newPwdInput.getText().toString();
            if (newPwd.length() < 6) {
                TioToast.show(getString(R.string.hint_nput_six_new_pwd));
            } else if (!newPwd.equals(confirmPwdInput.getText().toString())) {
                TioToast.show(getString(R.string.double_input_pwd_unsame));
            } else {
                pwdUpdater.verifyAndUpdate(oldPwdInput.getText().toString(), newPwd, new BaseModel.Callback<Void>() {
                    @Override
                    public void onSuccess(Void data) {
                        TioToast.show(getString(R.string.modify_pwd_success));
                        finish();
                    }

                    @Override
                    public void onError(String error) {
                        TioToast.show(error);
                    }
                });
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        pwdUpdater.cancelRequests();
    }
}
