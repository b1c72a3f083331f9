package com.nortanex.qrcode;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.widget.ImageView;
import android.widget.TextView;

import com.braor.gqondy.R;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.EncodeHintType;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.google.zxing.qrcode.QRCodeWriter;
import com.nortanex.androidutils.widget.WtTitleBar;

import java.util.Collections;

/**
 * Makes and reads the app's QR codes: a user's code holds "user:" and the uid, a group's "group:"
 * and the group id.
 */
public class QRCodeUtil {
    public static final String USER = "user:";
    public static final String GROUP = "group:";

    /**
     * Lays out a code page (tio_qrcode_activity): its title, the code of the text and the hint
     * under it.
     */
    public static void showCodePage(Activity page, int title, String code, int hint) {
        page.setContentView(R.layout.tio_qrcode_activity);
        ((WtTitleBar) page.findViewById(R.id.titleBar)).setTitle(page.getString(title));
        ((TextView) page.findViewById(R.id.tv_hint)).setText(hint);
        ImageView image = page.findViewById(R.id.iv_qrcode);
        image.setImageBitmap(encode(code, image.getLayoutParams().width));
    }

    /** A black-on-white QR code of the text, size pixels square. */
    public static Bitmap encode(String text, int size) {
        try {
            BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, size, size,
                    Collections.singletonMap(EncodeHintType.MARGIN, 1));
            int[] pixels = new int[size * size];
            for (int y = 0; y < size; y++) {
                for (int x = 0; x < size; x++) {
                    pixels[y * size + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
                }
            }
            return Bitmap.createBitmap(pixels, size, size, Bitmap.Config.ARGB_8888);
        } catch (WriterException e) {
            throw new IllegalArgumentException(e);
        }
    }

    /** The text of the QR code the picture shows; null when it shows none. */
    public static String decode(Bitmap picture) {
        int width = picture.getWidth();
        int height = picture.getHeight();
        int[] pixels = new int[width * height];
        picture.getPixels(pixels, 0, width, 0, 0, width, height);
        try {
            return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(width, height, pixels))),
                    Collections.singletonMap(DecodeHintType.TRY_HARDER, Boolean.TRUE)).getText();
        } catch (ReaderException e) {
            return null;
        }
    }
}
