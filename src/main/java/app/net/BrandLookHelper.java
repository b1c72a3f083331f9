/*
 * Stores a brand name and logo taken from a config map and applies them to views. saveBrandConfig
 * writes the name to shared preferences and, when the logo URL changes, starts a background
 * download. The download saves the file and records its path in the same preferences. getLogoFile,
 * loadLogoBitmap and the apply methods read that path. The downloading flag stops parallel
 * downloads, and cachedLogo with cachedLogoPath reuses one decoded bitmap until a new file
 * replaces it.
 */
package app.net;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.util.Utils;
import com.nortanex.androidutils.R;
import com.nortanex.httpclient.utils.RelayModeManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

public final class BrandLookHelper {

    private static final String PREFS_NAME = "tio_brand_look";
    private static final String KEY_NAME = "name";
    private static final String KEY_LOGO_URL = "logo_url";
    private static final String KEY_LOGO_FILE = "logo_file";

    /**
     * Written and read by the caller thread and the download thread, hence volatile.
     */
    private static volatile boolean downloading;
    private static volatile Bitmap cachedLogo;
    private static volatile String cachedLogoPath;

    public static String getBrandName() {
        try {
            // Any failure, such as the app context not being ready, falls back to an empty name.
            return getPrefs().getString(KEY_NAME, "");
        } catch (Throwable ignore) {
        }
        return "";
    }

    public static String getBrandNameOrDefault(Context context) {
        String name = getBrandName();
        if (!TextUtils.isEmpty(name)) {
            return name;
        }
        // A null context falls back to the application context so the string resource can still be
        // read.
        Context safeContext = context != null ? context : Utils.getApp();
        return safeContext.getString(R.string.my_name);
    }

    public static void applyBrandName(TextView textView) {
        if (textView == null) {
            return;
        }
        final String brandName = getBrandName();
        // An empty stored name leaves the view's existing text in place.
        if (!TextUtils.isEmpty(brandName)) {
            textView.setText(brandName);
        }

        Bitmap bitmap = loadLogoBitmap();
        if (bitmap == null) {
            return;
        }

        Drawable[] relativeDrawables = textView.getCompoundDrawablesRelative();
        // Index 1 of the relative compound drawables is the top slot; start, end and bottom are
        // passed back unchanged below.
        Drawable topDrawable = relativeDrawables[1];
        int width = topDrawable != null && topDrawable.getIntrinsicWidth() > 0
                ? topDrawable.getIntrinsicWidth()
                : bitmap.getWidth();
        int height = topDrawable != null && topDrawable.getIntrinsicHeight() > 0
                ? topDrawable.getIntrinsicHeight()
                : bitmap.getHeight();
        // The logo is drawn as a square fitted to the smaller side. A 48x40 top drawable gives 40;
        // with no top drawable, a 512x300 bitmap gives 300.
        int size = Math.min(width, height);

        BitmapDrawable logoDrawable = new BitmapDrawable(textView.getResources(), bitmap);
        logoDrawable.setBounds(0, 0, size, size);
        textView.setCompoundDrawablesRelative(relativeDrawables[0], logoDrawable, relativeDrawables[2], relativeDrawables[3]);
    }

    public static void saveBrandConfig(Map<String, String> configMap) {
        if (configMap == null) {
            return;
        }
        try {
            // The name is stored even when empty, which clears any earlier name.
            String name = trimOrEmpty(configMap.get("brand.name"));
            String logoUrl = ApiConfig.toFullUrl(trimOrEmpty(configMap.get("brand.logo")));
            SharedPreferences sp = getPrefs();
            sp.edit().putString(KEY_NAME, name).apply();

            // An empty resolved logo URL removes the stored URL and path, deletes the old file and
            // drops the cached bitmap, so hasBrandLogo becomes false.
            if (logoUrl.isEmpty()) {
                String oldFile = sp.getString(KEY_LOGO_FILE, "");
                sp.edit().remove(KEY_LOGO_URL).remove(KEY_LOGO_FILE).apply();
                deleteFile(oldFile);
                cachedLogo = null;
                cachedLogoPath = null;
                return;
            }

            String oldUrl = sp.getString(KEY_LOGO_URL, "");
            String oldFile = sp.getString(KEY_LOGO_FILE, "");
            // The same URL with its file still on disk needs no download; a missing file triggers
            // a new one.
            if (logoUrl.equals(oldUrl) && !oldFile.isEmpty() && new File(oldFile).isFile()) {
                return;
            }

            downloadLogo(logoUrl);
        } catch (Throwable ignore) {
        }
    }

    public static boolean applyBrandLogo(ImageView imageView) {
        if (imageView == null) {
            return false;
        }
        Bitmap bitmap = loadLogoBitmap();
        if (bitmap == null) {
            return false;
        }
        imageView.setImageBitmap(bitmap);
        return true;
    }

    public static boolean hasBrandLogo() {
        return getLogoFile() != null;
    }

    /**
     * Returns true only after a 200 response is fully written to target; any other status, an
     * error or more than 10 MB gives false. The partly written file is left for the caller to
     * delete.
     */
    private static boolean downloadFile(String url, File target) {
        HttpURLConnection connector = null;
        try {
            URL uri = new URL(url);
            connector = (HttpURLConnection) uri.openConnection();
            // Waits 5 seconds to connect and 20 seconds between reads.
            connector.setConnectTimeout(5000);
            connector.setReadTimeout(20000);
            connector.setInstanceFollowRedirects(true);
            if (connector.getResponseCode() != 200) {
                return false;
            }
            InputStream is = connector.getInputStream();
            FileOutputStream fos = new FileOutputStream(target);
            try {
                byte[] buf = new byte[16384];
                int ch;
                long total = 0;
                // The byte limit is checked before each write, so the file never holds more than
                // 10 MB.
                while ((ch = is.read(buf)) > 0) {
                    total += ch;
                    // 超过 10MB 放弃下载
                    if (total > 10 * 1024 * 1024) {
                        return false;
                    }
                    fos.write(buf, 0, ch);
                }
            } finally {
                fos.close();
                is.close();
            }
            return true;
        } catch (Throwable ignore) {
            return false;
        } finally {
            if (connector != null) {
                connector.disconnect();
            }
        }
    }

    /**
     * Decodes the stored logo, reusing the cached bitmap when it came from the same path and has
     * not been recycled.
     */
    public static Bitmap loadLogoBitmap() {
        File file = getLogoFile();
        if (file == null) {
            return null;
        }
        String path = file.getAbsolutePath();
        Bitmap cached = cachedLogo;
        if (cached != null && path.equals(cachedLogoPath) && !cached.isRecycled()) {
            return cached;
        }
        try {
            BitmapFactory.Options bounds = new BitmapFactory.Options();
            bounds.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, bounds);
            // Decoding only the bounds gives the image size without allocating pixels.
            int maxSize = Math.max(bounds.outWidth, bounds.outHeight);
            int sample = 1;
            // Picks the largest power-of-two sample that keeps the longer side at 512 pixels or
            // more. A 2000-pixel side gives sample 2 (1000 px); 1000 gives sample 1, since 1000/2
            // is below 512.
            while (maxSize / (sample * 2) >= 512) {
                sample *= 2;
            }
            BitmapFactory.Options opts = new BitmapFactory.Options();
            opts.inSampleSize = sample;
            Bitmap bitmap = BitmapFactory.decodeFile(path, opts);
            // Only a successful decode updates the cache, so a failed decode does not replace a
            // good cached bitmap.
            if (bitmap != null) {
                cachedLogo = bitmap;
                cachedLogoPath = path;
            }
            return bitmap;
        } catch (Throwable ignore) {
        }
        return null;
    }

    private static void downloadLogo(final String logoUrl) {
        // A call made while a download is running returns at once and is not queued, so a newer
        // URL is fetched only when saveBrandConfig runs again.
        if (downloading) {
            return;
        }
        downloading = true;
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    File dir = new File(Utils.getApp().getFilesDir(), "brand");
                    if (!dir.isDirectory() && !dir.mkdirs()) {
                        return;
                    }
                    File temp = new File(dir, "logo.download");
                    // The direct URL is tried first; on failure a relay URL is built, and if one
                    // exists it is downloaded into the same temp file.
                    boolean downloaded = downloadFile(logoUrl, temp);
                    if (!downloaded) {
                        String relayUrl = RelayModeManager.buildRelayUrl(logoUrl);
                        if (relayUrl != null) {
                            downloaded = downloadFile(relayUrl, temp);
                        }
                    }
                    if (!downloaded) {
                        deleteFile(temp.getAbsolutePath());
                        return;
                    }

                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inJustDecodeBounds = true;
                    // A bounds-only decode confirms the download is an image; otherwise the width
                    // or height is not positive and the temp file is removed.
                    BitmapFactory.decodeFile(temp.getAbsolutePath(), options);
                    if (options.outWidth <= 0 || options.outHeight <= 0) {
                        deleteFile(temp.getAbsolutePath());
                        return;
                    }

                    // The file name comes from the URL's hash, so the same URL always maps to the
                    // same file.
                    File target = new File(dir, "logo-" + Integer.toHexString(logoUrl.hashCode()) + ".png");
                    if (target.exists()) {
                        // An existing file with that name is removed first so the rename does not
                        // meet it.
                        deleteFile(target.getAbsolutePath());
                    }
                    if (!temp.renameTo(target)) {
                        deleteFile(temp.getAbsolutePath());
                        return;
                    }

                    SharedPreferences sp = getPrefs();
                    String oldFile = sp.getString(KEY_LOGO_FILE, "");
                    sp.edit()
                            .putString(KEY_LOGO_URL, logoUrl)
                            .putString(KEY_LOGO_FILE, target.getAbsolutePath())
                            .apply();
                    // The previous logo is deleted only if it is a different file, since the same
                    // URL reuses the same path.
                    if (!oldFile.equals(target.getAbsolutePath())) {
                        deleteFile(oldFile);
                    }
                    // Clearing the cache makes the next loadLogoBitmap decode the new file.
                    cachedLogo = null;
                    cachedLogoPath = null;
                } catch (Throwable ignore) {
                } finally {
                    // Resetting in finally lets later downloads start even after a failure or
                    // exception.
                    downloading = false;
                }
            }
        }, "brand-logo").start();
    }

    private static void deleteFile(String path) {
        try {
            if (!TextUtils.isEmpty(path)) {
                new File(path).delete();
            }
        } catch (Throwable ignore) {
        }
    }

    private static SharedPreferences getPrefs() {
        return Utils.getApp().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    private static String trimOrEmpty(String value) {
        return value == null ? "" : value.trim();
    }

    /**
     * A path counts only if it is non-empty and points to an existing regular file; anything else,
     * including an exception, gives null.
     */
    private static File getLogoFile() {
        try {
            String path = getPrefs().getString(KEY_LOGO_FILE, "");
            if (TextUtils.isEmpty(path)) {
                return null;
            }
            File file = new File(path);
            return file.isFile() ? file : null;
        } catch (Throwable ignore) {
            return null;
        }
    }
}
