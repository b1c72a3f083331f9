/*
 * Drives password recovery in steps the screens call in turn: sendCode checks the account and
 * opens a captcha, whose ticket it keeps for requestCode; requestCode asks for the code and starts
 * the view's countdown if it has one; resetPwd posts the code with the new password. Requests are
 * tagged with this presenter and one CountDownTimer is kept, so destroy can stop both.
 */
package app.net;

import android.app.Activity;
import android.os.CountDownTimer;
import android.text.TextUtils;

import com.braor.gqondy.R;
import com.lanrafen.verification.widget.VerificationDialog;
import com.nortanex.androidutils.widget.TioToast;
import com.nortanex.httpclient.TioHttpClient;
import com.nortanex.httpclient.model.request.AccountCodeReq;
import com.nortanex.httpclient.model.request.ResetPwdReq;

/**
 * A forgotten password: a captcha, a code sent to the account (AccountCodeReq), then the new
 * password with that code (ResetPwdReq).
 */
public class RetrievePwdPresenter {
    /**
     * At most one timer runs: startCountDown cancels the old one before replacing it, and destroy
     * cancels it.
     */
    private CountDownTimer timer;
    // the ticket of the solved captcha, for the code request
    private String ticket;

    public RetrievePwdPresenter(Object view) {
    }

    public void sendCode(Activity activity, String account, RetrievePwdContract.SendCodeView view) {
        if (TextUtils.isEmpty(account)) {
            TioToast.show(activity.getString(R.string.please_input_account));
            return;
        }
        VerificationDialog dialog = new VerificationDialog(activity);
        // The lambda's ticket shadows the field; it is stored before onNext, so the step that
        // follows can send it with requestCode.
        dialog.setOnVerifyListener(ticket -> {
            this.ticket = ticket;
            view.onNext();
        });
        dialog.show();
    }

    /**
     * Reads the ticket kept by sendCode; until a captcha there has been solved, it is null.
     */
    public void requestCode(Activity activity, String account, RetrievePwdContract.NextView view) {
        new AccountCodeReq(ticket, account).setCancelTag(this).post(new HttpCallback2<Void>() {
            @Override
            public void onSuccess(Void data) {
                TioToast.show(activity.getString(R.string.send_success));
                // The parameter is only a NextView; the countdown starts only when the same view
                // also implements CountDownView, otherwise the code is sent with no timer.
                if (view instanceof RetrievePwdContract.CountDownView) {
                    ((RetrievePwdContract.CountDownView) view).startCountDown();
                }
            }

            @Override
            public void onError(String msg) {
                TioToast.show(msg);
            }
        });
    }

    public void verifySmsCode(String code, String phone, RetrievePwdContract.SmsVerifyView view) {
        if (TextUtils.isEmpty(code)) {
            TioToast.show(R.string.hint_input_code);
            return;
        }
        // Only emptiness is checked here; the code itself goes out only with resetPwd.
        view.onNext();
    }

    public void resetPwd(String code, String phone, String newPwd, RetrievePwdContract.ResetView view) {
        if (TextUtils.isEmpty(code)) {
            TioToast.show(R.string.hint_input_code);
            return;
        }
        new ResetPwdReq(phone, code, newPwd).setCancelTag(this).post(new HttpCallback2<Void>() {
            @Override
            public void onSuccess(Void data) {
                view.onSuccess();
            }

            @Override
            public void onError(String msg) {
                TioToast.show(msg);
            }
        });
    }

    public void startCountDown(int seconds, RetrievePwdContract.CountDownView view) {
        if (timer != null) {
            timer.cancel();
        }
        // Ticks every second for seconds * 1000 ms; the long literal keeps the product in long
        // arithmetic.
        timer = new CountDownTimer(seconds * 1000L, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Rounds up to whole seconds: 59,001 ms left gives (59,001 + 999) / 1000 = 60, and
                // 58,999 ms gives 59.
                view.onCountDown((int) ((millisUntilFinished + 999) / 1000));
            }

            @Override
            public void onFinish() {
                view.onCountDownFinished();
            }
        }.start();
    }

    public void destroy() {
        if (timer != null) {
            timer.cancel();
        }
        // Drops the requests that requestCode and resetPwd tagged with this presenter.
        TioHttpClient.cancel(this);
    }
}
