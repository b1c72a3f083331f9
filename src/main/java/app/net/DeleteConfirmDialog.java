/*
 * Confirmation dialog for deleting a chat, built on OperDialog by filling its title and two
 * buttons with localized text. Both buttons only forward the click and this dialog to the
 * listener, which has to dismiss it.
 */
package app.net;

import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.braor.gqondy.R;

/**
 * 删除聊天确认
 */
public class DeleteConfirmDialog extends OperDialog {

    /**
     * Required: both click handlers call it without a null check, so a null listener makes either
     * button throw.
     */
    private final DeleteConfirmListener listener;

    public DeleteConfirmDialog(DeleteConfirmListener listener) {
        this.listener = listener;
    }

    @Override
    protected void bindTitle(TextView v) {
        v.setGravity(Gravity.CENTER);
        v.setText(getContext().getString(R.string.querenshanchuliaotian));
    }

    @Override
    protected void bindNegativeButton(TextView v) {
        v.setText(getContext().getString(R.string.cancel));
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onCancelClick(v, DeleteConfirmDialog.this);
            }
        });
    }

    @Override
    protected void bindPositiveButton(TextView v) {
        v.setText(getContext().getString(R.string.delete));
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onDeleteClick(v, DeleteConfirmDialog.this);
            }
        });
    }

    public interface DeleteConfirmListener {
        void onDeleteClick(View btn, DeleteConfirmDialog dialog);

        void onCancelClick(View btn, DeleteConfirmDialog dialog);
    }
}
