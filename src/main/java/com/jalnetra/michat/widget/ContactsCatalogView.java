/*
 * Draws a column of index strings centred in the view and maps a finger's Y to one of them. onDraw
 * and onTouchEvent both use the row height from cellHeight, so the drawn row and the touched row
 * match. The listener is told only when the touched string changes.
 */
package com.jalnetra.michat.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

/**
 * The index letters of a contact list, top to bottom; touching or dragging over a letter reports
 * it to the listener.
 */
public class ContactsCatalogView extends View {

    public interface OnTouchChangedListener {
        void onTouchChanged(String index);
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private String[] catalogs = new String[0];
    private OnTouchChangedListener listener;
    private String touched;

    public ContactsCatalogView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.parseColor("#FF666666"));
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 11, getResources().getDisplayMetrics()));
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public void setOnTouchChangedListener(OnTouchChangedListener listener) {
        this.listener = listener;
    }

    public void setCatalogs(String[] catalogs) {
        // A null list becomes an empty array, so drawing and touch never see null. With no
        // letters, touches are not consumed.
        this.catalogs = catalogs == null ? new String[0] : catalogs;
        invalidate();
    }

    private float cellHeight() {
        // A row is 1.6 text sizes tall unless the letters would not fit; max(1, …) avoids dividing
        // by zero. Example: 11sp at density 3 is 33px, so a row would be 52.8px, but 27 letters in
        // 1000px give min(52.8, 37.0) = 37.0px.
        return Math.min(paint.getTextSize() * 1.6f, getHeight() / (float) Math.max(1, catalogs.length));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cell = cellHeight();
        float top = (getHeight() - cell * catalogs.length) / 2;
        for (int i = 0; i < catalogs.length; i++) {
            // A baseline three quarters of the way down the row keeps the glyph inside it.
            canvas.drawText(catalogs[i], getWidth() / 2f, top + cell * i + cell * 0.75f, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (catalogs.length == 0) {
            return false;
        }
        if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            // The letter is forgotten when a gesture ends, so the next touch reports again, even
            // on the same letter.
            touched = null;
            return true;
        }
        float cell = cellHeight();
        float top = (getHeight() - cell * catalogs.length) / 2;
        // Touches above or below the column give out-of-range indexes, which are clamped to the
        // first or last letter.
        int index = (int) ((event.getY() - top) / cell);
        String catalog = catalogs[Math.max(0, Math.min(catalogs.length - 1, index))];
        if (!catalog.equals(touched)) {
            touched = catalog;
            if (listener != null) {
                listener.onTouchChanged(catalog);
            }
        }
        return true;
    }
}
