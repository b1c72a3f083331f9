/*
 * Plays a short full-screen emoji animation over an activity. show() posts to the main looper, and
 * showEffect replaces any running effect with a new transparent FrameLayout on the window's decor
 * view, then picks the bomb, clap or heart effect by key. Each effect adds image views decoded
 * from assets, animates them, and removes each view when its animation ends. It also schedules a
 * delayed dismiss of the whole layer. The static overlay field holds the one live layer, and
 * delayed tasks compare against it so that tasks left over from a replaced effect never remove a
 * newer one.
 */
package com.jalnetra.michat.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.blankj.utilcode.util.am;

import java.io.IOException;
import java.io.InputStream;
import java.util.Random;

/**
 * Emoji 专属全屏特效（client-side）。
 */
public final class EmojiEffects {
    /**
     * Every post and delayed task goes through this main-looper handler, so view work and the
     * overlay field run on the main thread.
     */
    private static final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * The current effect layer, or null; there is at most one, because showEffect dismisses the
     * old layer before adding a new one.
     */
    private static FrameLayout overlay;

    private static int dpToPx(Context context, int dp) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Rounds to the nearest pixel: 120 dp at density 2.75 gives 330 + 0.5 = 330.5, which
        // truncates to 330.
        return (int) (dp * scale + 0.5f);
    }

    /**
     * Returns null when the asset cannot be opened, and callers then fall back to a colored or
     * empty view; the stream is closed in finally on every path.
     */
    private static Bitmap loadBitmap(Context context, String fullPath) {
        InputStream is = null;
        try {
            is = context.getAssets().open(fullPath);
            return BitmapFactory.decodeStream(is);
        } catch (IOException e) {
            return null;
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    public static void dismiss() {
        // The field is cleared before the view is removed, so later checks of overlay == layer
        // fail for this layer; a call with nothing showing returns at once.
        FrameLayout toRemove = overlay;
        overlay = null;
        if (toRemove == null) return;
        ViewGroup parent = (ViewGroup) toRemove.getParent();
        if (parent != null) {
            parent.removeView(toRemove);
        }
    }

    public static void show(Activity activity, String effectKey) {
        // Posting defers the work to the main looper even when the caller is on another thread.
        handler.post(() -> showEffect(activity, effectKey));
    }

    private static void showEffect(Activity activity, String effectKey) {
        if (activity.isFinishing()) return;
        dismiss();

        Window window = activity.getWindow();
        if (window == null) return;
        ViewGroup decorView = (ViewGroup) window.getDecorView();

        FrameLayout layer = new FrameLayout(activity);
        layer.setClickable(false);
        layer.setFocusable(false);
        decorView.addView(layer, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT
        ));
        overlay = layer;

        switch (effectKey) {
            case "bomb":
                playBombAnimation(activity, layer);
                break;
            case "clap":
                playClapAnimation(activity, layer);
                break;
            case "heart":
            default:
                // 未知特效按心形特效播放
                playHeartAnimation(activity, layer);
                break;
        }
    }

    // ================= 炸弹特效 =================
    private static void playBombAnimation(Activity activity, FrameLayout layer) {
        ImageView bomb = new ImageView(activity);
        Bitmap bitmap = loadBitmap(activity, "emoji/default/1f4a3.png");
        if (bitmap != null) {
            bomb.setImageBitmap(bitmap);
        } else {
            // Without the asset, a solid-color square is animated in place of the image.
            bomb.setBackgroundColor(Color.parseColor("#FF5722"));
        }
        int size = dpToPx(activity, 120);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(size, size, Gravity.CENTER);
        layer.addView(bomb, params);
        bomb.setScaleX(0.2f);
        bomb.setScaleY(0.2f);
        // The bomb starts invisible at 20% scale and grows to 140% over 450 ms before explode
        // runs.
        bomb.setAlpha(0f);

        // 先弹大，再爆
        bomb.animate()
                .scaleX(1.4f)
                .scaleY(1.4f)
                .alpha(1f)
                .setDuration(450)
                .setInterpolator(new DecelerateInterpolator())
                .withEndAction(() -> explode(bomb, layer, activity))
                .start();
    }

    private static void explode(ImageView bomb, FrameLayout layer, Activity activity) {
        am.a(new long[]{0, 80, 60, 120, 60, 200}, -1);
        bomb.animate()
                .scaleX(2.2f)
                .scaleY(2.2f)
                .alpha(0f)
                .setDuration(350)
                .setInterpolator(new AccelerateInterpolator())
                .start();

        flashOverlay(layer);
        // 18 fragments fly outward radially over 1201–1600 ms each, well inside the 1900 ms
        // dismiss that follows, or about 2350 ms after show.
        spawnEmojis(activity, layer, "emoji/default/1f4a5.png", 18, 1800, true);

        handler.postDelayed(() -> {
            // Dismisses only if this layer is still current; if another effect has replaced it,
            // the task does nothing.
            if (overlay == layer) dismiss();
        }, 1900);
    }

    // ================= 掌声特效 =================
    private static void playClapAnimation(Activity activity, FrameLayout layer) {
        am.a(new long[]{0, 40, 80, 40, 80, 40}, -1);
        // The clap sprays are added before the big clap icon, and later FrameLayout children draw
        // on top, so the centre icon stays above them.
        spawnEmojis(activity, layer, "emoji/default/1f44f.png", 22, 2200, false);
        ImageView clap = new ImageView(activity);
        Bitmap bitmap = loadBitmap(activity, "emoji/default/1f44f.png");
        if (bitmap != null) {
            clap.setImageBitmap(bitmap);
        }
        int size = dpToPx(activity, 100);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(size, size, Gravity.CENTER);
        layer.addView(clap, params);
        clap.setScaleX(0.5f);
        clap.setScaleY(0.5f);
        clap.animate()
                .scaleX(1.2f)
                .scaleY(1.2f)
                .setDuration(280)
                .setInterpolator(new AccelerateDecelerateInterpolator())
                .withEndAction(() -> fadeOut(clap))
                .start();
        // The 2400 ms wait covers the 280 ms pop plus the 900 ms fade, and the longest spray:
        // max(600, 2200 - 200 - 0) = 2000 ms.
        handler.postDelayed(() -> {
            if (overlay == layer) dismiss();
        }, 2400);
    }

    private static void fadeOut(ImageView view) {
        view.animate()
                .scaleX(1f)
                .scaleY(1f)
                .alpha(0f)
                .setDuration(900)
                .start();
    }

    // ================= 心形特效 =================
    private static void playHeartAnimation(Activity activity, FrameLayout layer) {
        am.a(40L);
        String[] hearts = new String[]{
                "emoji/default/2764.png",
                "emoji/default/1f49a.png",
                "emoji/default/1f49b.png",
                "emoji/default/1f49c.png",
                "emoji/default/1f499.png"
        };
        Random random = new Random();
        int width = activity.getResources().getDisplayMetrics().widthPixels;
        int height = activity.getResources().getDisplayMetrics().heightPixels;
        // 28 drops are spaced 70 ms apart, so the last starts at 27 * 70 = 1890 ms and may run up
        // to 2799 ms; the 4200 ms dismiss can therefore remove the layer while hearts are still
        // falling.
        for (int i = 0; i < 28; i++) {
            int delay = i * 70;
            handler.postDelayed(() -> dropEmoji(layer, activity, hearts, random, width, height), delay);
        }
        handler.postDelayed(() -> {
            if (overlay == layer) dismiss();
        }, 4200);
    }

    private static void dropEmoji(FrameLayout layer, Activity activity, String[] pool, Random random, int width, int height) {
        // Pending drops are not cancelled on dismiss, so this check stops them from adding to a
        // dismissed or replaced layer.
        if (overlay != layer) return;
        ImageView heart = new ImageView(activity);
        String path = pool[random.nextInt(pool.length)];
        Bitmap bitmap = loadBitmap(activity, path);
        if (bitmap != null) {
            heart.setImageBitmap(bitmap);
        }
        // The heart size is 28 to 55 dp.
        int size = dpToPx(activity, 28 + random.nextInt(28));
        // Uses screen metrics until the layer has been laid out, because its size reads 0 right
        // after addView.
        int containerW = layer.getWidth() > 0 ? layer.getWidth() : width;
        int containerH = layer.getHeight() > 0 ? layer.getHeight() : height;
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(size, size);
        // Math.max(1, ...) keeps nextInt's bound positive when a heart is as wide as the
        // container; the negative top margin starts each heart just above the top edge.
        params.leftMargin = random.nextInt(Math.max(1, containerW - size));
        params.topMargin = -size;
        layer.addView(heart, params);

        // Each fall lasts 1600 to 2799 ms.
        long duration = 1600 + random.nextInt(1200);
        heart.setAlpha(0.95f);
        heart.setTranslationY(0f);
        heart.animate()
                .translationY(containerH + size)
                .translationX((random.nextFloat() - 0.5f) * dpToPx(activity, 80))
                .rotation(random.nextInt(60) - 30)
                .alpha(0.15f)
                .setDuration(duration)
                .setInterpolator(new AccelerateInterpolator(0.9f))
                .withEndAction(() -> removeView2(layer, heart))
                .start();
    }

    // ================= 公共动画 =================
    private static void flashOverlay(FrameLayout layer) {
        View flash = new View(layer.getContext());
        flash.setBackgroundColor(Color.WHITE);
        flash.setAlpha(0.75f);
        layer.addView(flash, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT
        ));
        // The white flash fades from 75% opacity to 0 over 280 ms and then removes itself.
        flash.animate().alpha(0f).setDuration(280).withEndAction(() -> removeView(layer, flash)).start();
    }

    private static void removeView(FrameLayout layer, View view) {
        layer.removeView(view);
    }

    /**
     * Calls with an ImageView pick this more specific overload, and the flash View uses the one
     * above; all three remove the child from the layer.
     */
    private static void removeView(FrameLayout layer, ImageView view) {
        layer.removeView(view);
    }

    private static void removeView2(FrameLayout layer, ImageView view) {
        layer.removeView(view);
    }

    private static void spawnEmojis(Activity activity, FrameLayout layer, String path, int count, long duration, boolean radial) {
        Random random = new Random();
        Bitmap bitmap = loadBitmap(activity, path);
        int width = activity.getResources().getDisplayMetrics().widthPixels;
        int height = activity.getResources().getDisplayMetrics().heightPixels;
        // A laid-out layer size takes precedence over the display metrics.
        if (layer.getWidth() > 0) {
            width = layer.getWidth();
        }
        if (layer.getHeight() > 0) {
            height = layer.getHeight();
        }
        for (int i = 0; i < count; i++) {
            ImageView emoji = new ImageView(activity);
            if (bitmap != null) {
                emoji.setImageBitmap(bitmap);
            }
            // Each emoji is 20 to 43 dp and starts centred in the layer.
            int size = dpToPx(activity, 20 + random.nextInt(24));
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(size, size, Gravity.CENTER);
            layer.addView(emoji, params);
            float toX;
            float toY;
            // Radial mode picks a random angle and a distance of 120–299 dp; for example, angle 0
            // at 200 dp moves the emoji 200 dp to the right with no vertical shift.
            if (radial) {
                double angle = random.nextDouble() * Math.PI * 2;
                float dist = dpToPx(activity, 120 + random.nextInt(180));
                toX = (float) (Math.cos(angle) * dist);
                toY = (float) (Math.sin(angle) * dist);
            } else {
                // Otherwise the emoji starts 35% of the height below centre and rises to 40–90% of
                // the height above it, spread across ±half the width.
                toX = (random.nextFloat() - 0.5f) * width;
                toY = -height * (0.4f + random.nextFloat() * 0.5f);
                emoji.setTranslationY(height * 0.35f);
            }
            // With duration 1800 this gives 1201–1600 ms; the max(600, ...) below sets a floor for
            // short totals.
            long dur = duration - 200 - random.nextInt(400);
            emoji.animate()
                    .translationX(toX)
                    .translationY(toY)
                    .rotation(random.nextInt(360))
                    .alpha(0f)
                    .setDuration(Math.max(600, dur))
                    .setInterpolator(new DecelerateInterpolator())
                    .withEndAction(() -> removeView(layer, emoji))
                    .start();
        }
    }
}
