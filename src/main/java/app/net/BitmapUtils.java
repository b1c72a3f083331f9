/*
 * Decodes bitmaps from resources without density scaling and from Base64 text.
 */
package app.net;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;
import android.util.TypedValue;

public class BitmapUtils {

    /**
     * 从资源 创建Bitmap，不随系统进行缩放
     *
     * @param id      资源id
     */
    public static Bitmap decodeResource(Context context, int id) {
        TypedValue value = new TypedValue();
        BitmapFactory.Options opts = new BitmapFactory.Options();
        // Loading the resource value gives the file's own density; using it as the target density
        // with inScaled off decodes the image at its stored pixel size.
        context.getResources().getValue(id, value, true);
        opts.inTargetDensity = value.density;
        opts.inScaled = false;

        return BitmapFactory.decodeResource(context.getResources(), id, opts);
    }


    public static Bitmap decodeBase64(String base64) {
        byte[] bytes = null;
        Bitmap bitmap = null;
        // Null or empty input returns null; malformed Base64 makes Base64.decode throw, and bytes
        // that are not an image make decodeByteArray return null.
        if (base64 != null && base64.length() != 0) {
            //解码base64
            bytes = Base64.decode(base64, Base64.DEFAULT);
            bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        }
        return bitmap;
    }
}
