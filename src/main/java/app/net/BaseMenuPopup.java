/*
 * Builds a pop-up menu from a subclass's layout and shows it as a drop-down under its anchor view.
 * The constructor inflates the layout, sizes the window to its content, and makes it focusable and
 * dismissable by an outside tap before calling the initViews and bindViews hooks. The host
 * Activity is found by unwrapping the anchor's context, and setBackgroundAlpha dims that
 * Activity's window behind the menu.
 */
package app.net;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;

/**
 * Pop-up menu shown under its anchor view, built from a layout id.
 */
public abstract class BaseMenuPopup extends PopupWindow {
    private final View anchorView;

    public BaseMenuPopup(View anchor) {
        super(anchor.getContext());
        this.anchorView = anchor;
        // The content must be set before initViews and bindViews run, since findView looks inside
        // it; getLayoutId runs during construction, so it must not read subclass fields, which are
        // still unset.
        setContentView(LayoutInflater.from(anchor.getContext()).inflate(getLayoutId(), null, false));
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // A background drawable is set so that, with the two settings below, a tap outside the
        // menu dismisses it.
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setFocusable(true);
        setOutsideTouchable(true);
        initViews();
        bindViews();
    }

    protected abstract int getLayoutId();

    protected void initViews() {
    }

    protected void bindViews() {
    }

    protected <T extends View> T findView(int id) {
        return getContentView().findViewById(id);
    }

    public View getAnchorView() {
        return anchorView;
    }

    public Activity getActivity() {
        Context context = anchorView.getContext();
        // Walks down the chain of wrapped base contexts until an Activity is found; a context that
        // is no wrapper ends the walk with null.
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    protected void prepareWindow() {
    }

    protected void showWindow() {
        showAsDropDown(anchorView);
    }

    protected void onWindowDismissed() {
    }

    /**
     * Dims the host window behind the menu (1 = not dimmed).
     */
    public void setBackgroundAlpha(float alpha) {
        Activity activity = getActivity();
        // Without a host Activity the call does nothing.
        if (activity == null) {
            return;
        }
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        // For example, 0.5f shows the page at half opacity behind the menu, and 1f restores it.
        lp.alpha = alpha;
        activity.getWindow().setAttributes(lp);
    }
}
