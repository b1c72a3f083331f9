/*
 * Draws a horizontal slider with evenly spaced tick marks and a round, shadowed thumb that rests
 * on one tick, for picking among a fixed number of steps. init reads colours, sizes and the
 * segment count from XML attributes and builds the paints. onSizeChanged then computes the tick
 * coordinates, which onDraw and the touch handling both depend on. A press on the thumb drags it
 * and, on release, it snaps to a tick within half a segment. A short tap elsewhere jumps to a tick
 * near the tap, and every release reports the current tick index to the listener.
 */
package com.jalnetra.michat.feature.settings;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.jalnetra.michat.R;

import java.util.ArrayList;
import java.util.List;

public class ControlFontSize extends View {
    private OnPointResultListener listener;
    private int lineColor;
    private int defaultLineColor = Color.rgb(33, 33, 33);
    private int thumbColor;
    private int viewHeight;
    private int viewWidth;
    private Paint linePaint;
    private Paint thumbPaint;
    private int strokeWidth;
    private int defaultStrokeWidth;
    private int thumbRadius;
    private int defaultThumbRadius;
    /**
     * Number of gaps between ticks; there are segmentCount + 1 tick points.
     */
    private int segmentCount;
    private int defaultSegmentCount = 5;
    private int defaultThumbColor = Color.WHITE;
    /**
     * Pixel distance between neighbouring ticks, set in onSizeChanged.
     */
    private int segmentWidth;
    private int tickHalfHeight; // 刻度线的一半高度
    private float thumbX;
    private float thumbY;
    /**
     * Index into points of the tick the thumb rests on; it is also the value the listener
     * receives.
     */
    private int currentIndex = 0;
    /**
     * Latest finger x while dragging. onDraw clamps it so the thumb stays inside the view.
     */
    private float dragX = 0;
    // 保存所有刻度点的坐标
    private List<Point> points = new ArrayList<>();

    float touchDownX = 0;
    private boolean dragging = false;

    public ControlFontSize(Context context) {
        this(context, null);
    }

    public ControlFontSize(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    // 把 dp 转换成 px
    private static int dpToPx(Context context, float dp) {
        // Adding 0.5 before truncating rounds to the nearest pixel; for example 2 dp at density
        // 2.75 gives 5.5 + 0.5 = 6 px.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * Returns the first tick within half a segment of x and stores its index in currentIndex as a
     * side effect. Returns null when x is farther than that from every tick, leaving currentIndex
     * as it was.
     */
    private Point findPointNear(float x) {
        for (int i = 0; i < points.size(); i++) {
            Point point = points.get(i);
            if (Math.abs(point.x - x) < segmentWidth / 2) {
                currentIndex = i;
                return point;
            }
        }
        return null;
    }

    // 按属性在 styleable 中的下标读取
    private void readAttribute(int i, TypedArray a) {
        if (i == 2) {
            lineColor = a.getColor(i, defaultLineColor);
        } else if (i == 0) {
            thumbColor = a.getColor(i, defaultThumbColor);
        } else if (i == 3) {
            strokeWidth = a.getDimensionPixelSize(i, defaultStrokeWidth);
        } else if (i == 1) {
            thumbRadius = a.getDimensionPixelSize(i, defaultThumbRadius);
        } else if (i == 4) {
            segmentCount = a.getInteger(i, defaultSegmentCount);
        }
    }

    // 初始化
    private void init(Context context, AttributeSet attrs) {
        defaultStrokeWidth = dpToPx(context, 2);
        defaultThumbRadius = dpToPx(context, 35);

        lineColor = Color.rgb(33, 33, 33);
        strokeWidth = dpToPx(context, 2);
        thumbColor = Color.WHITE;

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ControlFontSize);
        int n = a.getIndexCount();
        // Only attributes actually set in XML are visited, so each field keeps the value assigned
        // above unless the layout overrides it.
        for (int i = 0; i < n; i++) {
            int attr = a.getIndex(i);
            readAttribute(attr, a);
        }
        a.recycle();

        // 1、初始化线的画笔。
        linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        linePaint.setColor(lineColor);
        linePaint.setStyle(Paint.Style.FILL_AND_STROKE);
        linePaint.setStrokeWidth(strokeWidth);

        // 2、初始化滑块的画笔。
        thumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        thumbPaint.setColor(thumbColor);
        thumbPaint.setStyle(Paint.Style.FILL);

        // 3、设置滑块阴影。
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        thumbPaint.setShadowLayer(2, 0, 0, Color.rgb(33, 33, 33));
    }

    // 判断是否按在滑块上
    private boolean isTouchingThumb(float touchX) {
        // A press counts as grabbing the thumb when it lands within one thumb radius of the
        // current tick horizontally; the vertical position is not checked.
        return Math.abs(points.get(currentIndex).x - touchX) < thumbRadius;
    }

    // 找触摸范围内最近的一个点，注意范围
    private Point findPointNearFixed(float x) {
        // Same lookup as findPointNear, but with a fixed 30 px window, used for taps; a tap
        // farther than 30 px from every tick selects nothing.
        for (int i = 0; i < points.size(); i++) {
            Point point = points.get(i);
            if (Math.abs(point.x - x) < 30) {
                currentIndex = i;
                return point;
            }
        }
        return null;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // 1、画线段
        canvas.drawLine(points.get(0).x, viewHeight / 2, points.get(points.size() - 1).x, viewHeight / 2, linePaint);
        // 2、画刻度
        for (Point point : points) {
            canvas.drawLine(point.x, viewHeight / 2 - tickHalfHeight,
                    point.x, viewHeight / 2 + tickHalfHeight, linePaint);
        }

        // 3、判断是否拖动
        if (dragging) { // 是否移动的状态
            // The clamp keeps the whole thumb circle within the view during a drag, even when the
            // finger leaves the bar.
            if (dragX < thumbRadius) {
                dragX = thumbRadius;
            }
            if (dragX > viewWidth - thumbRadius) {
                dragX = viewWidth - thumbRadius;
            }
            thumbX = dragX;
        } else {
            // When not dragging, the thumb sits exactly on the selected tick, which is how a
            // release visibly snaps.
            thumbX = points.get(currentIndex).x;
        }

        // 4、画滑块
        canvas.drawCircle(thumbX, thumbY, thumbRadius, thumbPaint);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // 1、获取view 高度
        viewHeight = h;
        viewWidth = w;
        thumbY = viewHeight / 2;
        // 2、获取刻度线 高度
        tickHalfHeight = h / 8;

        // 3、根据分段数，来设置刻度位置
        segmentWidth = (viewWidth - thumbRadius * 2) / segmentCount;
        // Cleared so that a resize rebuilds the ticks instead of appending a second set.
        points.clear();
        for (int i = 0; i <= segmentCount; i++) {
            points.add(new Point(thumbRadius + segmentWidth * i, viewHeight / 2));
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touchDownX = event.getX();
                // Only a press on the thumb starts a drag; any other press is treated as a
                // possible tap on release.
                dragging = isTouchingThumb(touchDownX);
                break;
            case MotionEvent.ACTION_MOVE:
                if (dragging) {
                    dragX = event.getX();
                    invalidate();
                }
                break;
            case MotionEvent.ACTION_UP:
                dragX = 0;
                float touchUpX = event.getX();
                if (dragging) {
                    if (findPointNear(touchUpX) != null)
                        invalidate();
                } else {
                    // A release within 30 px of the press counts as a tap; a longer swipe that did
                    // not start on the thumb changes nothing.
                    if (Math.abs(touchDownX - touchUpX) < 30) {
                        if (findPointNearFixed(touchUpX) != null)
                            invalidate();
                    }
                }
                // The listener fires on every release, even when the selection did not change.
                if (listener != null) {
                    listener.onPointSelected(currentIndex);
                }
                dragging = false;
                touchDownX = 0;
                break;
        }
        // Returning true claims the whole gesture, so MOVE and UP events keep arriving after DOWN.
        return true;
    }

    public void setCurrentProgress(int current) {
        // Takes effect at the next draw, since nothing is invalidated here. The value must lie
        // between 0 and segmentCount for onDraw to find its tick.
        currentIndex = current;
    }

    public void setOnPointResultListener(OnPointResultListener listener) {
        this.listener = listener;
    }

    public interface OnPointResultListener {
        void onPointSelected(int result);
    }
}
