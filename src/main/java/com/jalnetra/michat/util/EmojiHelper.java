/*
 * Replaces emoji text in a TextView or an Editable with ImageSpans by matching the EmojiCatalog
 * pattern. Each match first tries a local catalog drawable and otherwise a remote emoji from
 * EmojiRegistry, whose bitmap comes from EmojiPackLoader's cache or arrives later. Matches that
 * resolve to no drawable keep their raw characters.
 */
package com.jalnetra.michat.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.graphics.text.LineBreaker;
import android.os.Build;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.DynamicDrawableSpan;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.TextView;

import java.lang.ref.WeakReference;
import java.util.regex.Matcher;

import app.net.EmojiPackLoader;
import app.net.EmojiRegistry;
import app.net.FixedBitmapDrawable;

public class EmojiHelper {

    /**
     * Remote emoji pixel size is densityDpi × 72 / 240 × scale. At 480 dpi with scale 0.45 that is
     * 144 × 0.45 = 64.8, truncated to 64; the max keeps it at least 1 pixel.
     */
    private static int getEmojiSize(Context context, float scale) {
        float density = context.getResources().getDisplayMetrics().densityDpi;
        int factor = (int) density;
        float reference = 72.0F;
        float baseSize = 240.0F;
        return Math.max(1, (int) (factor * reference / baseSize * scale));
    }

    /**
     * Catalog drawables are sized as intrinsic size times scale, while the remote fallback uses
     * getEmojiSize, so the same scale can give different pixel sizes on the two paths.
     */
    private static Drawable loadEmojiDrawable(Context context, View textView, String text, float scale) {
        Drawable drawable = EmojiCatalog.getDrawable(context, text);
        if (drawable != null) {
            int width = (int) (drawable.getIntrinsicWidth() * scale);
            int height = (int) (drawable.getIntrinsicHeight() * scale);
            drawable.setBounds(0, 0, width, height);
            return drawable;
        }
        return loadRemoteEmoji(context, textView, text, scale);
    }

    private static SpannableString buildEmojiSpannable(TextView textView, CharSequence text, float scale, int verticalAlignment) {
        // Null or empty text becomes an empty string, so neither the SpannableString nor the
        // matcher sees null.
        if (TextUtils.isEmpty(text)) {
            text = "";
        }
        SpannableString spannable = new SpannableString(text);
        Matcher matcher = EmojiCatalog.getPattern().matcher(text);
        while (matcher.find()) {
            int start = matcher.start();
            int end = matcher.end();
            String emojiText = text.toString().substring(start, end);
            Drawable drawable = loadEmojiDrawable(textView.getContext(), textView, emojiText, scale);
            if (drawable != null) {
                ImageSpan imageSpan = new ImageSpan(drawable, verticalAlignment);
                spannable.setSpan(imageSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return spannable;
    }

    /**
     * Scans only the count characters inserted at start, so spans elsewhere in the editable are
     * left alone; scale is fixed at 0.4 with bottom alignment.
     */
    public static void applyEmojiSpans(Context context, View textView, Editable editable, int start, int count) {
        // Returns when nothing was inserted or when the range runs past the end, where subSequence
        // would throw.
        if (count <= 0 || editable.length() < start + count) {
            return;
        }
        CharSequence inserted = editable.subSequence(start, start + count);
        Matcher matcher = EmojiCatalog.getPattern().matcher(inserted);
        while (matcher.find()) {
            // Matcher offsets are relative to the inserted slice, and adding start maps them back
            // into the editable; a match at 2..4 in text inserted at 10 spans 12..14.
            int spanStart = matcher.start() + start;
            int spanEnd = start + matcher.end();
            CharSequence emojiSpan = editable.subSequence(spanStart, spanEnd);
            Drawable drawable = loadEmojiDrawable(context, textView, emojiSpan.toString(), 0.4F);
            if (drawable != null) {
                ImageSpan imageSpan = new ImageSpan(drawable, DynamicDrawableSpan.ALIGN_BOTTOM);
                editable.setSpan(imageSpan, spanStart, spanEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
    }

    public static void setEmojiText(TextView textView, CharSequence text, int verticalAlignment) {
        setEmojiTextWithScale(textView, text, verticalAlignment, 0.45F);
    }

    public static void setEmojiTextWithScale(TextView textView, CharSequence text, int verticalAlignment, float scale) {
        SpannableString spannable = buildEmojiSpannable(textView, text, scale, verticalAlignment);
        // LineBreaker exists only from Android Q, so the simple break strategy is set there,
        // before the text is assigned.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            textView.setBreakStrategy(LineBreaker.BREAK_STRATEGY_SIMPLE);
        }
        textView.setText(spannable);
    }

    /**
     * Returns null when the key has no registry entry or no image key. Otherwise it returns a
     * drawable at once, possibly with a null bitmap; the callback later fills in that same
     * drawable and redraws the view.
     */
    private static Drawable loadRemoteEmoji(Context context, View textView, String key, float scale) {
        EmojiRegistry registry = EmojiRegistry.getInstance();
        EmojiRegistry.Entry item = registry.findEntry(key);
        if (item == null) {
            return null;
        }
        String cacheKey = registry.getImageKey(item);
        if (TextUtils.isEmpty(cacheKey)) {
            return null;
        }
        final Bitmap bitmap = EmojiPackLoader.getInstance().getCached(cacheKey);
        FixedBitmapDrawable drawable = new FixedBitmapDrawable(getEmojiSize(context, scale), bitmap);
        if (bitmap == null) {
            // A weak reference lets the pending load finish without keeping the view alive.
            WeakReference<View> weakTextView = new WeakReference<>(textView);
            // Fill in the bitmap once loaded and redraw the view if it is still alive
            EmojiPackLoader.getInstance().requestBitmap(cacheKey, (loadedKey, loaded) -> {
                drawable.setBitmap(loaded);
                View target = weakTextView.get();
                if (target != null) {
                    target.invalidate();
                }
            });
        }
        return drawable;
    }
}
