/*
 * Deletes a friend by posting the friend's uid, either at once or after a confirm dialog on the
 * activity the supplier returns. Each request result is passed on unchanged to the caller's
 * callback, and release cancels requests tagged with this task.
 */
package app.net;

import android.app.Activity;

import com.braor.gqondy.R;
import com.nortanex.httpclient.TioHttpClient;
import com.nortanex.httpclient.model.request.DelFriendReq;

import java.util.function.Supplier;

/**
 * Ends a friendship on the server; unless the user agreed already, a question asks first.
 */
public class DeleteFriendTask {
    /**
     * Read only when a dialog is needed, so it must return a live activity at that moment; the
     * agreed path never calls it.
     */
    private final Supplier<Activity> activity;

    public DeleteFriendTask(Supplier<Activity> activity) {
        this.activity = activity;
    }

    /**
     * @param agree true when the user already agreed to delete; else the question is asked
     */
    public void delete(int uid, boolean agree, ApiResult.ResultCallback<String> callback) {
        if (agree) {
            send(uid, callback);
            return;
        }
        Activity host = activity.get();
        // Cancelling in the dialog still calls onFinish, so the caller can end any waiting state
        // even though nothing was sent.
        new ConfirmDialog.ConfirmDialogBuilder(host.getString(R.string.delete_friend_confirm))
                .setPositiveText(host.getString(R.string.delete))
                .setNegativeText(host.getString(R.string.cancel))
                .setListener(new ConfirmDialog.ConfirmDialogListener() {
                    @Override
                    public void onConfirm(android.view.View v, ConfirmDialog confirmDialog) {
                        confirmDialog.dismiss();
                        send(uid, callback);
                    }

                    @Override
                    public void onCancel(android.view.View v, ConfirmDialog confirmDialog) {
                        confirmDialog.dismiss();
                        callback.onFinish();
                    }
                }).build().show(host);
    }

    private void send(int uid, ApiResult.ResultCallback<String> callback) {
        // The uid goes as a decimal string, e.g. 42 is sent as "42"; the tag is what lets release
        // cancel the request.
        new DelFriendReq(String.valueOf(uid)).setCancelTag(this).post(new HttpCallback2<String>() {
            @Override
            public void onSuccess(String data) {
                callback.onSuccess(data);
            }

            @Override
            public void onError(String msg) {
                callback.onError(msg);
            }

            @Override
            public void onFinish() {
                callback.onFinish();
            }
        });
    }

    /**
     * Cancels a delete on its way.
     */
    public void release() {
        TioHttpClient.cancel(this);
    }
}
