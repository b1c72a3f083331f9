/*
 * Bottom sheet with a save row and a cancel row; back presses and outside touches can also cancel
 * it. Clicks on both rows go to onOptionClick, an empty hook that subclasses override to perform
 * the save. The cancel row calls cancel() first, and onCancel is registered but does nothing.
 */
package app.net;

import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.braor.gqondy.R;

public class SaveDialog extends BaseDialog implements DialogInterface.OnCancelListener, View.OnClickListener {
    private TextView saveView;
    private View cancelView;

    public SaveDialog(Context context) {
        super(context);
        setAnimationStyle(R.style.tio_bottom_dialog_anim);
        applyWindowLayout();
        setWindowGravity(80);
        setCancelable(true);
        setCanceledOnTouchOutside(true);
        setOnCancelListener(this);
        View inflate = LayoutInflater.from(context).inflate(R.layout.tio_bottom_dialog_save, null);
        setContentView(inflate);
        initViews();
    }

    private void initViews() {
        saveView = (TextView) findViewById(R.id.tv_save);
        cancelView = findViewById(R.id.tv_cancel);
        saveView.setOnClickListener(this);
        cancelView.setOnClickListener(this);
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    @Override
    public void onCancel(DialogInterface dialogInterface) {
    }

    @Override
    public void onClick(View view) {
        if (view == cancelView) {
            // cancel() runs before the hook, so the dialog is already closing when an override
            // sees the cancel-row click.
            cancel();
        }
        // Called for both rows, so overrides must compare the view with the save row before
        // saving.
        onOptionClick(this, view);
    }

    protected void onOptionClick(SaveDialog dialog, View view) {
    }

    @Override
    public void show() {
        super.show();
    }
}
