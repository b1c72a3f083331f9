/*
 * Shows the signed-in user's QR code, "user:" followed by their uid from CurrentUser, and fills in
 * their nick once the server replies.
 */
package com.nortanex.qrcode.feature.qrcode_my;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.braor.gqondy.R;
import com.nortanex.androidutils.page.TioActivity;
import com.nortanex.httpclient.TioHttpClient;
import com.nortanex.httpclient.model.request.UserCurrReq;
import com.nortanex.httpclient.model.response.UserCurrResp;
import com.nortanex.qrcode.QRCodeUtil;

import app.net.CurrentUser;
import app.net.HttpCallback2;

/**
 * The signed-in user's QR code, under their nick: the scanner of the app opens their profile.
 */
public class MyQRCodeActivity extends TioActivity {

    public static void start(Context context) {
        context.startActivity(new Intent(context, MyQRCodeActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The code needs only the locally held uid, so it is drawn before the request; for uid 42
        // the text is "user:42", which the scanner's user branch turns back into "42".
        QRCodeUtil.showCodePage(this, R.string.me_my_qrcode, QRCodeUtil.USER + CurrentUser.getUid(), R.string.qrcode_my_hint);
        TioHttpClient.request(this, new UserCurrReq(), new HttpCallback2<UserCurrResp>() {
            @Override
            public void onSuccess(UserCurrResp curr) {
                ((TextView) findViewById(R.id.tv_name)).setText(curr.nick);
            }
        });
    }
}
