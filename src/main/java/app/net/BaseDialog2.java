package app.net;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;

/**
 * Dialog built from a layout id: the views are found in initViews/bindViews once the layout is
 * set.
 */
public abstract class BaseDialog2 {
    private Context hostContext;
    private Dialog dialog;

    protected abstract int getLayoutId();

    protected void initViews() {
    }

    protected void bindViews() {
    }

    protected <T extends View> T findView(int id) {
        return dialog.findViewById(id);
    }

    public Context getContext() {
        return dialog != null ? dialog.getContext() : hostContext;
    }

    public Context getHostContext() {
        return hostContext;
    }

    public Activity getActivity() {
        return hostContext instanceof Activity ? (Activity) hostContext : null;
    }

    public void show(Context context) {
        showDialog(context, false, false, null);
    }

    public void showDialog(Context context, boolean cancelable, boolean cancelOnTouchOutside,
                           DialogInterface.OnCancelListener cancelListener) {
        hostContext = context;
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(getLayoutId());
        Window window = dialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // the shown window holds this wrapper (as a fragment manager holds a shown dialog
            // fragment), so a weak reference to it (DialogManager) lasts while it is up
            window.getDecorView().setTag(this);
        }
        dialog.setCancelable(cancelable);
        dialog.setCanceledOnTouchOutside(cancelOnTouchOutside);
        dialog.setOnCancelListener(cancelListener);
        initViews();
        bindViews();
        dialog.show();
    }

    public void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    public void dismissDialog() {
        dismiss();
    }

    public void close() {
        dismiss();
    }
}
