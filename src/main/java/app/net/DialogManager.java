/*
 * Keeps one shared progress dialog, held through a weak reference so the manager does not keep it
 * alive. The show and updateMessage calls move to the main thread when needed. A dialog is reused
 * only while it belongs to the same host context; a different context dismisses the old one before
 * a new one is created. An instance registered with EventBus also shows upload progress messages
 * as toasts.
 */
package app.net;

import android.content.Context;
import android.content.DialogInterface;

import com.blankj.utilcode.util.ThreadUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.nortanex.imclient.event.UploadProgressEvent;

import java.lang.ref.WeakReference;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class DialogManager {
    /**
     * Weak, so a dialog dropped elsewhere can be collected and getCurrent then returns null.
     */
    private static WeakReference<ProgressDialog> currentDialog;

    public static void dismiss() {
        ProgressDialog progressDialog = getCurrent();
        if (progressDialog != null) {
            progressDialog.dismissDialog();
            // Clearing makes later getCurrent calls return null, so the next show builds a fresh
            // dialog.
            currentDialog.clear();
        }
    }

    public static void dismissLoading() {
        dismiss();
    }


    public static void updateMessage(final Context context, final String msg) {
        if (!ThreadUtils.isMainThread()) {
            // The posted call re-enters updateMessage on the main thread, where this check passes.
            ThreadUtils.runOnUiThread(()-> updateMessageOnMain(context, msg));
            return;
        }
        ProgressDialog progressDialog = getCurrent();
        // Identity check: text for another context's dialog is ignored, so a stale caller cannot
        // overwrite it.
        if (progressDialog != null && progressDialog.getHostContext() == context) {
            progressDialog.setMessage(msg);
        }
    }

    public static void show(final Context context, final String msg,
                            final boolean cancelable, final boolean cancelableOnTouchOutside, final DialogInterface.OnCancelListener cancelListener) {
        if (!ThreadUtils.isMainThread()) {
            ThreadUtils.runOnUiThread(()-> showOnMain(context, msg, cancelable, cancelableOnTouchOutside, cancelListener));
            return;
        }
        ProgressDialog progressDialog = getCurrent();
        // A dialog from another context is dismissed so only one stays shown.
        if (progressDialog != null && progressDialog.getHostContext() != context) {
            dismiss();
            progressDialog = null;
        }
        // When a dialog for this context already exists, nothing changes and msg is not applied;
        // updateMessage changes the text instead.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(msg);
            currentDialog = new WeakReference<>(progressDialog);
            progressDialog.showDialog(context, cancelable, cancelableOnTouchOutside, cancelListener);
        }
    }


    private static ProgressDialog getCurrent() {
        return currentDialog == null ? null : currentDialog.get();
    }

    public static void showDialog(Context context, final String msg) {
        show(context, msg, false, false, null);
    }

    private static void showOnMain(Context context, String msg, boolean cancelable, boolean cancelableOnTouchOutside, DialogInterface.OnCancelListener cancelListener) {
        show(context, msg, cancelable, cancelableOnTouchOutside, cancelListener);
    }

    public static void showCancelableDialog(Context context, final String msg) {
        show(context, msg, true, false, null);
    }

    private static void updateMessageOnMain(Context context, String msg) {
        updateMessage(context, msg);
    }


    /**
     * MAIN mode delivers the event on the main thread, so the toast call runs on the UI thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void uploadProgoressEvent(UploadProgressEvent myEvent) {
        ToastUtils.b(myEvent.message);
    }

}
