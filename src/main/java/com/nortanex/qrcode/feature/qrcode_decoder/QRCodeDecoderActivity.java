package com.nortanex.qrcode.feature.qrcode_decoder;

import android.content.Context;
import android.content.Intent;

import com.nortanex.androidutils.page.TioActivity;

/**
 * The QR code scanner (a camera page). Its content is not in the app.
 */
public class QRCodeDecoderActivity extends TioActivity {

    public static void start(Context context) {
        context.startActivity(new Intent(context, QRCodeDecoderActivity.class));
    }
}
