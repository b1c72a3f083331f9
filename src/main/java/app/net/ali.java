package app.net;

import android.view.View;

import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.constant.b;

/**
 * SmartRefreshLayout's RefreshHeader (with RefreshInternal and OnStateChangedListener) under its
 * shortened names: a(alk,int,int) onInitialized, a(boolean,float,int,int,int) onMoving,
 * a(all,int,int) onReleased, b(all,int,int) onStartAnimator, a(all,boolean) onFinish,
 * a(float,int,int) onHorizontalDrag, a() isSupportHorizontalDrag, a(all,RefreshState,RefreshState)
 * onStateChanged. Nothing in the app hosts a header, so nothing calls these.
 */
public interface ali {
    View getView();

    b getSpinnerStyle();

    void setPrimaryColors(int... colors);

    void a(alk kernel, int height, int maxDragHeight);

    void a(boolean isDragging, float percent, int offset, int height, int maxDragHeight);

    void a(all refreshLayout, int height, int maxDragHeight);

    void b(all refreshLayout, int height, int maxDragHeight);

    int a(all refreshLayout, boolean success);

    void a(float percentX, int offsetX, int offsetMax);

    boolean a();

    void a(all refreshLayout, RefreshState oldState, RefreshState newState);
}
