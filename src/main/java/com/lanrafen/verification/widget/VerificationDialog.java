/*
 * Runs a captcha round trip before a code is sent. show() opens the dialog and fetches a question.
 * The OK button posts the typed answer together with the stored token. A solved check closes the
 * dialog and passes the returned ticket to both listeners. The token field ties the two requests
 * together: load() clears and refills it, and check() does nothing until it is set. A rejected
 * answer triggers load() again, so each attempt gets a fresh token and question.
 */
package com.lanrafen.verification.widget;

import android.app.Dialog;
import android.content.Context;
import android.widget.EditText;
import android.widget.TextView;

import com.lanrafen.account.R;
import com.nortanex.androidutils.widget.TioToast;

import java.util.function.Consumer;

import app.net.RetrofitFactory;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import okhttp3.FormBody;

/**
 * The captcha asked for before a code is sent: shows the captcha service's question, checks the
 * answer there and hands the ticket of a solved captcha to the listeners; a wrong answer gets a
 * new question.
 */
public class VerificationDialog {
    private final Context context;
    private final Dialog dialog;
    private final TextView questionText;
    private final EditText answerInput;
    private Consumer<String> onVerifyListener;
    private Consumer<String> onSuccessListener;
    /**
     * Token of the question on screen. It is null while a question is loading or after a failed
     * load, and then the OK button does nothing.
     */
    private String token;

    public VerificationDialog(Context context) {
        this.context = context;
        dialog = new Dialog(context);
        dialog.setContentView(R.layout.verification_dialog);
        questionText = dialog.findViewById(R.id.tv_captcha_question);
        answerInput = dialog.findViewById(R.id.et_captcha_answer);
        dialog.findViewById(R.id.btn_captcha_ok).setOnClickListener(v -> check());
    }

    public void setOnVerifyListener(Consumer<String> listener) {
        onVerifyListener = listener;
    }

    public void setOnSuccessListener(Consumer<String> listener) {
        onSuccessListener = listener;
    }

    public void show() {
        dialog.show();
        // The dialog is shown before the request completes, and load() does not clear the question
        // text, so the previous text stays visible until the new question arrives.
        load();
    }

    private void load() {
        token = null;
        answerInput.setText("");
        // The request carries an empty form body. The reply is handled on the main thread because
        // it updates views.
        RetrofitFactory.getInstance().getCaptcha(new FormBody.Builder().build())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> {
                    if (result.isOk()) {
                        token = result.getData().token;
                        questionText.setText(result.getData().question);
                    } else {
                        TioToast.show(result.getMsg());
                    }
                }, error -> TioToast.show(context.getString(R.string.captcha_load_fail)));
    }

    private void check() {
        // Ignores taps before a question has loaded, so no answer is ever sent without a token.
        if (token == null) {
            return;
        }
        FormBody body = new FormBody.Builder()
                .add("token", token)
                .add("answer", answerInput.getText().toString().trim())
                .build();
        RetrofitFactory.getInstance().checkCaptcha(body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> {
                    if (!result.isOk()) {
                        TioToast.show(result.getMsg());
                        // A failed check fetches a new question, which also clears the answer
                        // field and the token.
                        load();
                        return;
                    }
                    // Dismisses first, then calls the verify listener before the success listener
                    // with the same ticket; either listener may be unset.
                    dialog.dismiss();
                    String ticket = result.getData().ticket;
                    if (onVerifyListener != null) {
                        onVerifyListener.accept(ticket);
                    }
                    if (onSuccessListener != null) {
                        onSuccessListener.accept(ticket);
                    }
                }, error -> TioToast.show(context.getString(R.string.captcha_load_fail)));
    }
}
