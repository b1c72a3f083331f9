/*
 * Drives a verification-code button's label from a CountDownTimer: each tick disables clicks and
 * shows the seconds left in gray, and finishing re-enables the button with a resend label in the
 * accent color.
 */
package com.jalnetra.michat.util;

import android.content.Context;
import android.os.CountDownTimer;
import android.widget.TextView;

import com.jalnetra.michat.R;

public class VerifyCodeTimer extends CountDownTimer {
    private TextView textView;
    private Context context;

    public VerifyCodeTimer(Context context,TextView textView,long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.textView = textView;
        this.context = context;
    }

    @Override
    public void onFinish(){
        textView.setText("重新获取验证码");
        textView.setClickable(true);
        textView.setTextColor(context.getResources().getColor(R.color.color_06D89A));
    }
    @Override
    public void onTick(long millisUntilFinished){
        textView.setClickable(false);
        // Integer division truncates, so 59999 ms left shows 59s and 999 ms left would show 0s.
        textView.setText("已发送" + "(" + millisUntilFinished / 1000 + "s" + ")");
        textView.setTextColor(context.getResources().getColor(R.color.gray_9c9c9c));
    }
}
