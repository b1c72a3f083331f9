/*
 * A ScrollView that enlarges a header view while the user drags down at the top, and animates it
 * back when the finger lifts. The zoomed view is the first child of the root child ViewGroup
 * unless one was set beforehand, and its original size is captured on the first touch once it has
 * been measured. onTouchEvent turns drag distance into extra width for setZoom, which widens the
 * view, scales its height to match and uses a negative left margin to keep it centered.
 * onInterceptTouchEvent takes over vertical moves larger than 10 px, so the drag reaches this
 * view's touch handling. ZoomListener receives scroll changes and the width being undone on
 * release.
 */
package com.jalnetra.michat.widget;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

/**
 * ScrollView实现放大缩小
 */
public class HeadZoomScrollView extends ScrollView {


    //滑动的一些参数
    private int scrollTop;
    private int scrollLeft;
    private int oldScrollTop;
    private int oldScrollLeft;
    private ZoomListener scrollListener;

    private float touchStartY = 0;  //开始放大时的Y值
    private int originalWidth = 0;  //图片原始宽度
    private int originalHeight = 0; //图片原始高度
    private boolean zooming = false;
    /**
     * Pixels of extra width added per pixel dragged downward.
     */
    private float scaleRatio = 0.6f;    //图片放大的比例
    private float maxScale = 2; //最大放大倍数
    /**
     * Milliseconds of restore animation per pixel of extra width, so 100 px at 0.5 lasts 50 ms.
     */
    private float replyRatio = 0.5f;    //回弹动画时长的比例

    private View zoomView;

    /**
     * A value of 0 means there is no previous move to compare with in this gesture.
     */
    float lastTouchX, lastTouchY;

    public HeadZoomScrollView(Context context) {
        super(context);
    }

    public HeadZoomScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HeadZoomScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 放大后回弹回去的动画
     */
    private void restoreZoom() {
        // 当前放大的宽度
        final float finalScale = zoomView.getMeasuredWidth() - originalWidth;
        // 动画
        ValueAnimator valueAnimator = ObjectAnimator.ofFloat(finalScale, 0).setDuration((long) (replyRatio * finalScale));
        // Each frame applies the interpolated extra width, shrinking the view from its current
        // size back to its original size.
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setZoom((float) animation.getAnimatedValue());
            }
        });
        valueAnimator.start();
        //控件回弹回去了
        if (scrollListener != null) {
            // The listener runs as soon as the animation starts, not when it ends, and receives
            // the starting extra width.
            scrollListener.onZoomRestored(finalScale);
        }
    }

    /**
     * 设置放大比例
     */
    private void setZoom(float s) {
        //如果大于最大倍率就停住
        if ((float) ((originalWidth + s) / (double) originalWidth * 1.0) > maxScale)
            return;
        ViewGroup.LayoutParams params = zoomView.getLayoutParams();   //获得控件属性（宽，高，边距等）
        //设置宽高
        params.width = (int) (originalWidth + s);
        // Height grows by the same factor as width to keep the aspect ratio; at 300x200 with s =
        // 150 the factor is 1.5, giving 450x300, and the left margin becomes -75. Once the factor
        // would pass maxScale the update is skipped and the last size stays.
        params.height = (int) (originalHeight * ((originalWidth + s) / originalWidth));
        //设置边距
        ((MarginLayoutParams) params).setMargins(-(params.width - originalWidth) / 2, 0, 0, 0);
        zoomView.setLayoutParams(params);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Without the overscroll edge effect, a pull at the top only produces the zoom.
        setOverScrollMode(OVER_SCROLL_NEVER);
        if (getChildAt(0) != null) {  //获取根子控件
            // The check on zoomView keeps a view set through setZoomView before inflation
            // finished.
            if (getChildAt(0) instanceof ViewGroup && zoomView == null) {   //判断根子控件是不是ViewGroup
                ViewGroup zoomViewTempGroup = (ViewGroup) getChildAt(0);    //获得根控件
                if (zoomViewTempGroup.getChildCount() > 0) {    //如果根控件有子控件
                    zoomView = zoomViewTempGroup.getChildAt(0); //就获取第一个子控件
                }
            }

        }
    }



    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        int action = ev.getAction();

        if (action == MotionEvent.ACTION_MOVE) {
            // Only a vertical move compared with an earlier move of the same gesture can trigger
            // interception; returning true routes the rest of the gesture to onTouchEvent.
            if (lastTouchX != 0 && lastTouchY != 0) {
                float currentX = ev.getX();
                float currentY = ev.getY();
                float deltaY = Math.abs(currentY - lastTouchY);
                if (deltaY > 10) {
                    return true;
                }
            }
            lastTouchX = ev.getX();
            lastTouchY = ev.getY();
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_DOWN) {
            // Resetting on DOWN and UP makes the first MOVE of each gesture only record its
            // position.
            lastTouchX = 0;
            lastTouchY = 0;
        }

        return super.onInterceptTouchEvent(ev);
    }


    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        scrollTop = t;
        scrollLeft = l;
        oldScrollTop = oldt;
        oldScrollLeft = oldl;
        if (scrollListener != null) {
            scrollListener.onScrollChanged2(l, t, oldl, oldt);
        }
    }

    /**
     * 触摸事件实现放大效果
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        //空间没有初始化，就初始化
        if (zoomView != null && (originalWidth <= 0 || originalHeight <= 0)) {
            // The size is read once, so it comes from the first touch after the view has a
            // measured size and is kept afterwards.
            originalWidth = zoomView.getMeasuredWidth();
            originalHeight = zoomView.getMeasuredHeight();
        }
        //控件还是空，那也没法实现
        if (zoomView == null || originalWidth <= 0 || originalHeight <= 0) {
            return super.onTouchEvent(event);
        }
        //Touch事件来了
        int action = event.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                //不处理放大
                break;
            case MotionEvent.ACTION_MOVE:
                // Zooming can only begin while the scroll position is at the very top; the first
                // such move becomes the drag origin.
                if (!zooming) {
                    //如果在移动过了就直接滚，不处理放大
                    if (getScrollY() != 0)
                        return super.onTouchEvent(event);
                    //第一次进入
                    touchStartY = event.getY();
                }

                // A 200 px downward drag at a ratio of 0.6 gives 120 px of extra width; an upward
                // drag gives a negative value and falls through to normal scrolling.
                int f = (int) ((event.getY() - touchStartY) * scaleRatio);
                //放大图片
                if (f >= 0) {
                    zooming = true;
                    setZoom(f);
                    // Returning without calling super keeps the ScrollView from scrolling while
                    // the header is being stretched.
                    return false;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                zooming = false;
                // Runs on every UP or CANCEL, even without a zoom; the extra width is then 0.
                restoreZoom();
                break;
            default:
                break;
        }
        return super.onTouchEvent(event);
    }


    public void setOnScrollListener(ZoomListener listener) {
        this.scrollListener = listener;
    }

    public void setZoomView(View zoomView) {
        this.zoomView = zoomView;
    }

    public void setmReplyRatio(float mReplyRatio) {
        this.replyRatio = mReplyRatio;
    }

    public void setmScaleRatio(float mScaleRatio) {
        this.scaleRatio = mScaleRatio;
    }

    /**
     * The whole-number multiple is stored as the float maxScale used by setZoom.
     */
    public void setmScaleTimes(int mScaleTimes) {
        this.maxScale = mScaleTimes;
    }


    public interface ZoomListener {
        //滚动后记录滚动后的距离和滚动前的距离
        void onScrollChanged2(int l, int t, int oldl, int oldt);

        //回弹时的监听
        void onZoomRestored(float s);
    }
}
