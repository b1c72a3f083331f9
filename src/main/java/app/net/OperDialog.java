/*
 * Base for two-button dialogs on the tio_oper_dialog layout. After the parent's view setup, it
 * finds the title and both buttons and passes each to a subclass hook to configure.
 */
package app.net;

import android.widget.TextView;

import com.nortanex.androidutils.R;

public abstract class OperDialog extends BaseDialog2 {

    @Override
    protected int getLayoutId() {
            return R.layout.tio_oper_dialog;
    }

    @Override
    protected void initViews() {
        super.initViews();
        TextView title = findView(R.id.tv_title);
        TextView negativeButton = findView(R.id.tv_negativeBtn);
        TextView positiveButton = findView(R.id.tv_positiveBtn);
        bindTitle(title);
        bindNegativeButton(negativeButton);
        bindPositiveButton(positiveButton);
    }

    protected abstract void bindTitle(TextView tvTitle);

    protected abstract void bindNegativeButton(TextView tvBtn);

    protected abstract void bindPositiveButton(TextView tvBtn);
}
