/*
 * Confirmation dialog for deleting a session, with a check box for also deleting the chat history.
 * The box state is kept in a field that the check listener updates, and the confirm button passes
 * it to the listener; cancel only dismisses.
 */
package app.net;

import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.braor.gqondy.R;
import com.nortanex.androidutils.listener.UserTouchCheckListener;

/**
 * 删除会话确认
 */
public class DeleteSessionDialog extends AbstractCheckDialog {

    private final SessionDeleteListener listener;
    /**
     * Starts unchecked; bindCheckBox copies it into the box, and confirm reads it from here, not
     * from the view.
     */
    private boolean checked = false;

    public DeleteSessionDialog(SessionDeleteListener listener) {
        this.listener = listener;
    }

    @Override
    protected void bindCheckBox(CheckBox v) {
        v.setText(getContext().getString(R.string.now_delete_chat_history));
        v.setClickable(true);
        v.setChecked(checked);
        // Attached after setChecked, so the initial value does not pass through this listener.
        v.setOnCheckedChangeListener(new UserTouchCheckListener() {
            @Override
            public void onUserChecked(CompoundButton buttonView, boolean isChecked) {
                super.onUserChecked(buttonView, isChecked);
                checked = isChecked;
            }
        });
    }

    @Override
    protected void bindTitle(TextView v) {
        v.setText(getContext().getString(R.string.sure_delete_session));
    }

    @Override
    protected void bindNegativeButton(TextView v) {
        v.setText(getContext().getString(R.string.cancel));
        v.setOnClickListener(this::onCancelClicked);
    }

    @Override
    protected void bindPositiveButton(TextView v) {
        v.setText(getContext().getString(R.string.sure));
        v.setOnClickListener(this::onSureClicked);
    }

    private void onCancelClicked(View v) {
        dismissDialog();
    }

    /**
     * Confirm does not dismiss; closing is left to the listener, and with a null listener the
     * click does nothing.
     */
    private void onSureClicked(View v) {
        if (listener != null) {
            listener.onClickPositiveBtn(v, this, checked);
        }
    }

    public interface SessionDeleteListener {
        void onClickPositiveBtn(View btn, DeleteSessionDialog dialog, boolean checked);
    }
}
