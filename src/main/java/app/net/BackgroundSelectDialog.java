/*
 * Bottom-anchored sheet for choosing a chat background for one session, with two options, a cancel
 * control and a reset action. Option and cancel clicks are only forwarded to the listener, which
 * decides what to do and whether to close the sheet. Reset asks for confirmation, then sends a
 * background-modify request for the session and, on success, posts a BackgroundChangedEvent on the
 * IM client's event bus. The listener is set after construction through setListener, and every
 * click checks it for null.
 */
package app.net;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.braor.gqondy.R;
import com.jalnetra.michat.util.DensityUtil;
import com.nortanex.httpclient.model.request.ModifyBackgroundReq;
import com.nortanex.imclient.ImClient;
import com.nortanex.imclient.event.BackgroundChangedEvent;

/**
 * 从下往上
 */
public class BackgroundSelectDialog extends Dialog {
    private TextView optionOneView;
    private TextView optionTwoView;

    public BackgroundSelectDialog setListener(BackgroundSelectListener listener) {
        this.listener = listener;
        return this;
    }

    BackgroundSelectListener listener;

    /**
     * sessionId and backgroundUrl are kept only for the reset flow; the whole view is built here,
     * so the sheet is ready once setListener is called.
     */
    public BackgroundSelectDialog(final Context context, final String sessionId, final String backgroundUrl) {
        super(context, R.style.apply_friend_dialog);

        setContentView(R.layout.background_select_dialog);

        optionOneView = (TextView) findViewById(R.id.sex1);
        optionTwoView = (TextView) findViewById(R.id.sex2);

        // Cancel does not dismiss by itself; it passes the iv_back view, or null if the layout has
        // no such id, to onDismissed.
        findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                if (listener != null) {
                    listener.onDismissed(findViewById(R.id.iv_back), BackgroundSelectDialog.this);
                }
            }
        });


        findViewById(R.id.reset).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {

                // Reset opens a second ConfirmDialog on top of this sheet instead of acting at
                // once.
                new ConfirmDialog.ConfirmDialogBuilder("确定重置当前会话聊天背景？")
                        .setPositiveText("确定")
                        .setNegativeText("取消")
                        .setListener(new ConfirmDialog.ConfirmDialogListener() {
                            @Override
                            public void onPositiveClick(final View v, final ConfirmDialog dialog) {
                                // Confirm closes the confirm dialog, reports the sheet as
                                // dismissed through the listener, and only then sends the request.
                                dialog.dismissDialog();

                                if (listener != null) {
                                    listener.onDismissed(findViewById(R.id.iv_back), BackgroundSelectDialog.this);
                                }

                                // The request carries an empty first argument, the session id and
                                // the URL given to the constructor.
                                ModifyBackgroundReq req = new ModifyBackgroundReq("", sessionId, backgroundUrl);
                                req.setCancelTag(this);
                                req.enqueue(new HttpCallback2<String>() {
                                    // Failure gives no message and posts no event.
                                    @Override
                                    public void onFailure(final String s) {

                                    }

                                    @Override
                                    public void onSuccess(final String resultData) {
                                        // Only a successful response broadcasts the change, with
                                        // the same backgroundUrl given to the constructor.
                                        ImClient.getInstance().getEventBus().post(new BackgroundChangedEvent(backgroundUrl));
                                    }
                                });

                            }

                            @Override
                            public void onNegativeClick(final View v, final ConfirmDialog dialog) {
                                dialog.dismissDialog();
                            }
                        })
                        .build()
                        .show(getContext());
            }
        });

        // Options report fixed indexes, 0 for the first and 1 for the second, so the listener maps
        // the index to a choice.
        optionOneView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                if (listener != null) {
                    listener.onOptionSelected(v, 0, BackgroundSelectDialog.this);
                }
            }
        });

        optionTwoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                if (listener != null) {
                    listener.onOptionSelected(v, 1, BackgroundSelectDialog.this);
                }
            }
        });

        // Window is pinned to the bottom with a fixed 350dp height, converted to pixels for the
        // current density, and uses the shared menu animation.
        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams attr = window.getAttributes();
        attr.height = DensityUtil.dp2px(350.0F);
        attr.width = com.blankj.utilcode.util.ac.a();
        window.setAttributes(attr);
        window.setWindowAnimations(R.style.main_menu_animStyle);

        listener = listener;
        // Canceling, for example with a back press, also reaches onDismissed, but with a null
        // view.
        setOnCancelListener(new OnCancelListener() {
            @Override
            public void onCancel(final DialogInterface dialog) {
                if (listener != null) {
                    listener.onDismissed(null, BackgroundSelectDialog.this);
                }
            }
        });
    }

    /**
     * Callbacks receive the dialog itself so the listener can dismiss it.
     */
    public interface BackgroundSelectListener {
        void onOptionSelected(View v, int index, BackgroundSelectDialog dialog);

        void onDismissed(View v, BackgroundSelectDialog dialog);
    }


}
