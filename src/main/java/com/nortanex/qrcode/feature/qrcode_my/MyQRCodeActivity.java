package com.nortanex.qrcode.feature.qrcode_my;

import android.content.Context;
import android.content.Intent;

import com.nortanex.androidutils.page.TioActivity;

/**
 * The signed-in user's QR code page. Its content is not in the app (the "me" entries that open
 * it are off unless the server's config turns them on).
 */
public class MyQRCodeActivity extends TioActivity {

    public static void start(Context context) {
        context.startActivity(new Intent(context, MyQRCodeActivity.class));
    }
}
