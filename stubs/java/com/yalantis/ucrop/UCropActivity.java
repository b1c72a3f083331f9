// Stands in for com.yalantis.ucrop.UCropActivity (not served): no cropping screen; it takes the
// largest centred part of the picture with the asked aspect ratio, scales it down to the largest
// size, writes it to the output uri in the asked format and quality, and answers RESULT_OK
// (RESULT_ERROR when the picture cannot be read or written).
package com.yalantis.ucrop;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;

import java.io.InputStream;
import java.io.OutputStream;

public class UCropActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle extras = getIntent().getExtras();
        Uri source = extras.getParcelable(UCrop.EXTRA_INPUT_URI);
        Uri destination = extras.getParcelable(UCrop.EXTRA_OUTPUT_URI);
        try {
            Bitmap picture;
            try (InputStream in = getContentResolver().openInputStream(source)) {
                picture = BitmapFactory.decodeStream(in);
            }
            float ratioX = extras.getFloat(UCrop.EXTRA_ASPECT_RATIO_X, 0);
            float ratioY = extras.getFloat(UCrop.EXTRA_ASPECT_RATIO_Y, 0);
            int width = picture.getWidth();
            int height = picture.getHeight();
            if (ratioX > 0 && ratioY > 0) {
                if (width * ratioY > height * ratioX) {
                    width = Math.round(height * ratioX / ratioY);
                } else {
                    height = Math.round(width * ratioY / ratioX);
                }
            }
            Bitmap cropped = Bitmap.createBitmap(picture, (picture.getWidth() - width) / 2, (picture.getHeight() - height) / 2, width, height);
            int maxX = extras.getInt(UCrop.EXTRA_MAX_SIZE_X, 0);
            int maxY = extras.getInt(UCrop.EXTRA_MAX_SIZE_Y, 0);
            if (maxX > 0 && maxY > 0 && (width > maxX || height > maxY)) {
                float scale = Math.min((float) maxX / width, (float) maxY / height);
                cropped = Bitmap.createScaledBitmap(cropped, Math.max(1, Math.round(width * scale)), Math.max(1, Math.round(height * scale)), true);
            }
            Bitmap.CompressFormat format = Bitmap.CompressFormat.valueOf(
                    extras.getString(UCrop.Options.EXTRA_COMPRESSION_FORMAT, Bitmap.CompressFormat.JPEG.name()));
            try (OutputStream out = getContentResolver().openOutputStream(destination)) {
                cropped.compress(format, extras.getInt(UCrop.Options.EXTRA_COMPRESSION_QUALITY, 90), out);
            }
            setResult(RESULT_OK, new Intent().putExtra(UCrop.EXTRA_OUTPUT_URI, destination));
        } catch (Exception e) {
            setResult(UCrop.RESULT_ERROR, new Intent().putExtra("ucrop.Error", e));
        }
        finish();
    }
}
