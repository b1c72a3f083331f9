/*
 * Runs phone binding for the signed-in user: sendCode checks the phone and opens a captcha whose
 * ticket goes straight into the code request, bindPhone checks both fields and posts the binding
 * with the uid from UserPrefs, and startCountDown drives the view's timer. Each callback checks
 * the view first, because destroy clears it; destroy also cancels the timer and the requests
 * tagged with this presenter.
 */
package app.net;

import android.app.Activity;
import android.content.Context;
import android.os.CountDownTimer;
import android.text.TextUtils;

import com.braor.gqondy.R;
import com.lanrafen.verification.widget.VerificationDialog;
import com.nortanex.androidutils.widget.TioToast;
import com.nortanex.httpclient.TioHttpClient;
import com.nortanex.httpclient.model.request.GetCodeBindReq;
import com.nortanex.httpclient.model.request.UserBindReq;

/**
 * Binds a phone to the signed-in account: a captcha, a code sent to the phone (GetCodeBindReq),
 * then the binding with that code (UserBindReq).
 */
public class TBindPhonePresenter {
    private TBindPhoneContract.View view;
    /**
     * Only one countdown at a time: startCountDown cancels the previous timer before replacing it.
     */
    private CountDownTimer timer;

    public TBindPhonePresenter(TBindPhoneContract.View view) {
        this.view = view;
    }

    public void sendCode(Activity activity, String phone) {
        if (TextUtils.isEmpty(phone)) {
            TioToast.show(activity.getString(R.string.hint_input_phone));
            return;
        }
        VerificationDialog dialog = new VerificationDialog(activity);
        // The captcha's ticket is used at once, not stored; each solved captcha sends one code
        // request for the phone given when sendCode ran.
        dialog.setOnVerifyListener(ticket -> new GetCodeBindReq(ticket, "2", phone).setCancelTag(this)
                .post(new HttpCallback2<String>() {
                    @Override
                    public void onSuccess(String data) {
                        TioToast.show(activity.getString(R.string.send_success));
                        // Null after destroy, so a late reply only shows its toast.
                        if (view != null) {
                            view.startCountDown();
                        }
                    }

                    @Override
                    public void onError(String msg) {
                        TioToast.show(msg);
                    }
                }));
        dialog.show();
    }

    public void bindPhone(Context context, String code, String phone) {
        // Phone is checked before code, so with both empty only the phone hint shows.
        if (TextUtils.isEmpty(phone)) {
            TioToast.show(context.getString(R.string.hint_input_phone));
            return;
        }
        if (TextUtils.isEmpty(code)) {
            TioToast.show(context.getString(R.string.hint_input_code));
            return;
        }
        new UserBindReq("2", String.valueOf(UserPrefs.getUid()), phone, code).setCancelTag(this)
                .post(new HttpCallback2<String>() {
                    @Override
                    public void onSuccess(String data) {
                        // The bound phone is saved locally only after the server accepts it, and
                        // is saved even when the page is already gone.
                        UserPrefs.setPhone(phone);
                        if (view != null) {
                            view.onSuccess();
                        }
                    }

                    @Override
                    public void onError(String msg) {
                        TioToast.show(msg);
                    }
                });
    }

    public void startCountDown(int seconds) {
        if (timer != null) {
            timer.cancel();
        }
        timer = new CountDownTimer(seconds * 1000L, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (view != null) {
                    // Rounds up: 500 ms left gives (500 + 999) / 1000 = 1, and 1,000 ms gives 1 as
                    // well.
                    view.onCountDown((int) ((millisUntilFinished + 999) / 1000));
                }
            }

            @Override
            public void onFinish() {
                if (view != null) {
                    view.onCountDownFinished();
                }
            }
        }.start();
    }

    /**
     * Leaving without a bound phone closes the page.
     */
    public void goBack(Activity activity) {
        activity.finish();
    }

    public void destroy() {
        view = null;
        if (timer != null) {
            timer.cancel();
        }
        TioHttpClient.cancel(this);
    }
}
