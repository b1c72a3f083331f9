package com.nortanex.androidutils.page;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Base fragment of the app; status bar calls go to the host {@link TioActivity}.
 */
public abstract class TioFragment extends BaseFragment {

    /**
     * A view of this fragment's view; null before the view is created.
     */
    public <T extends View> T findViewById(int id) {
        return getView() == null ? null : getView().findViewById(id);
    }

    /**
     * Shows the layout as this fragment's content, in place of what its view (a ViewGroup) held.
     */
    public void setContentLayout(int layoutId) {
        ViewGroup root = (ViewGroup) getView();
        root.removeAllViews();
        LayoutInflater.from(root.getContext()).inflate(layoutId, root, true);
    }

    public Activity getHostActivity() {
        return getActivity();
    }

    public void finishActivity() {
        Activity activity = getActivity();
        if (activity != null) {
            activity.finish();
        }
    }

    public void addMarginTopEqualStatusBarHeight(View view) {
        if (getActivity() instanceof TioActivity) {
            ((TioActivity) getActivity()).addMarginTopEqualStatusBarHeight(view);
        }
    }

    public void setStatusBarColor(Integer color) {
        if (getActivity() instanceof TioActivity) {
            ((TioActivity) getActivity()).setStatusBarColor(color);
        }
    }

    public void setStatusBarLightMode(Boolean lightMode) {
        if (getActivity() instanceof TioActivity) {
            ((TioActivity) getActivity()).setStatusBarLightMode(lightMode);
        }
    }
}
