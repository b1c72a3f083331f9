/*
 * Draws a replaceable bitmap scaled into a square whose size is fixed at construction. setBitmap
 * swaps the content and requests a redraw without changing bounds.
 */
package app.net;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;

/**
 * 固定大小、可动态替换 Bitmap 的 Drawable。
 */
public final class FixedBitmapDrawable extends Drawable {
  private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
  private Bitmap bitmap;

  public FixedBitmapDrawable(int size, Bitmap bitmap) {
    this.bitmap = bitmap;
    setBounds(0, 0, size, size);
  }

  public void setBitmap(Bitmap bitmap) {
    this.bitmap = bitmap;
    invalidateSelf();
  }

  @Override
  public void draw(Canvas canvas) {
    Bitmap bitmap = this.bitmap;
    // A null or recycled bitmap draws nothing instead of throwing.
    if (bitmap == null || bitmap.isRecycled()) return;
    canvas.drawBitmap(bitmap, null, getBounds(), paint);
  }

  @Override
  public void setAlpha(int alpha) {
    paint.setAlpha(alpha);
  }

  @Override
  public void setColorFilter(android.graphics.ColorFilter colorFilter) {
    paint.setColorFilter(colorFilter);
  }

  @Override
  public int getOpacity() {
    // Reported as translucent because the bitmap may have alpha and nothing is drawn without one.
    return PixelFormat.TRANSLUCENT;
  }
}
