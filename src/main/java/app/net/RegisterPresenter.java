/*
 * Drives phone registration tied to an e-mail. sendEmailCode checks the address, shows a captcha
 * dialog and, with its ticket, asks the server to mail a code; register checks the fields and
 * posts the registration, then opens RegisterSuccessActivity with the new account's details.
 * startCountdown feeds the listener's countdown, and detachView stops the timer, cancels requests
 * tagged with this presenter and drops the listener so late replies do nothing.
 */
package app.net;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.CountDownTimer;
import android.text.TextUtils;

import com.braor.gqondy.R;
import com.lanrafen.account.feature.register.RegisterSuccessActivity;
import com.lanrafen.verification.widget.VerificationDialog;
import com.nortanex.androidutils.widget.TioToast;
import com.nortanex.httpclient.TioHttpClient;
import com.nortanex.httpclient.model.request.GetCodeBindReq;
import com.nortanex.httpclient.model.request.PhoneRegisterReq;
import com.nortanex.httpclient.model.response.PhoneRegisterResp;

/**
 * Registers a phone with an e-mail in one request: the e-mail's code is sent after a captcha, and
 * the new account is shown (RegisterSuccessActivity) once the listener has moved on.
 */
public class RegisterPresenter {
    private RegisterCodeContract.CodeSendListener listener;
    private CountDownTimer timer;

    public RegisterPresenter(RegisterCodeContract.CodeSendListener listener) {
        this.listener = listener;
    }

    public void sendEmailCode(Activity activity, String email) {
        // An empty address only toasts, and no captcha is shown.
        if (TextUtils.isEmpty(email)) {
            TioToast.show(activity.getString(R.string.hint_input_mail));
            return;
        }
        VerificationDialog dialog = new VerificationDialog(activity);
        // The code request is sent only from the captcha's callback, using its ticket; a failure
        // only toasts.
        dialog.setOnVerifyListener(ticket -> new GetCodeBindReq(ticket, "3", email).setCancelTag(this)
                .post(new HttpCallback2<String>() {
                    @Override
                    public void onSuccess(String data) {
                        TioToast.show(activity.getString(R.string.send_success));
                        if (listener != null) {
                            listener.onCodeSent();
                        }
                    }

                    @Override
                    public void onError(String msg) {
                        TioToast.show(msg);
                    }
                }));
        dialog.show();
    }

    public void register(Context context, String phone, String email, String pwd, String code, Boolean agreed) {
        // The first missing item wins: with a phone but no e-mail the toast is the mail hint,
        // whatever else is missing.
        int tip = 0;
        if (TextUtils.isEmpty(phone)) {
            tip = R.string.hint_input_phone;
        } else if (TextUtils.isEmpty(email)) {
            tip = R.string.hint_input_mail;
        } else if (TextUtils.isEmpty(pwd)) {
            tip = R.string.pwd_null_tip;
        } else if (TextUtils.isEmpty(code)) {
            tip = R.string.hint_input_code;
        } else if (agreed == null || !agreed) {
            tip = R.string.agree_agreement_tip;
        }
        if (tip != 0) {
            TioToast.show(context.getString(tip));
            return;
        }
        new PhoneRegisterReq(phone, "", "", pwd, email, "", code, "").setCancelTag(this)
                .post(new HttpCallback2<PhoneRegisterResp>() {
                    @Override
                    public void onSuccess(PhoneRegisterResp data) {
                        // Once detached, a success neither notifies nor opens the success page.
                        if (listener == null) {
                            return;
                        }
                        listener.onBindEmailSuccess();
                        Intent intent = new Intent(context, RegisterSuccessActivity.class);
                        // The uid is passed as a string, and the password entered here goes along
                        // with the login name.
                        intent.putExtra("uid", String.valueOf(data.uid));
                        intent.putExtra("loginname", data.loginname);
                        intent.putExtra("pwd", pwd);
                        context.startActivity(intent);
                    }

                    @Override
                    public void onError(String msg) {
                        TioToast.show(msg);
                    }
                });
    }

    public void startCountdown(int seconds) {
        // The previous timer is cancelled before a new one starts, so only the newest countdown
        // reports.
        if (timer != null) {
            timer.cancel();
        }
        // The long multiply keeps large second counts from overflowing int.
        timer = new CountDownTimer(seconds * 1000L, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (listener != null) {
                    // Remaining time is rounded up to whole seconds: 59,001 ms left gives (59,001
                    // + 999) / 1000 = 60, and 58,999 ms gives 59.
                    listener.onCountdown((int) ((millisUntilFinished + 999) / 1000));
                }
            }

            @Override
            public void onFinish() {
                if (listener != null) {
                    listener.onCountdownFinish();
                }
            }
        }.start();
    }

    public void detachView() {
        listener = null;
        if (timer != null) {
            timer.cancel();
        }
        TioHttpClient.cancel(this);
    }
}
