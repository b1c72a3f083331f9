/*
 * Base for a dialog with a title, one input field and two buttons on a fixed form layout.
 * bindViews runs the base binding, finds the four widgets and passes each to its abstract bind
 * method in order: title, input, negative, then positive.
 */
package app.net;

import android.widget.TextView;

import com.braor.gqondy.R;

/**
 * 有标题，有输入框的对话框
 */
public abstract class AbstractFormDialog extends BaseDialog2 {

    @Override
    protected int getLayoutId() {
        return R.layout.tio_form_dialog;
    }

    @Override
    protected void bindViews() {
        super.bindViews();

        //实例化控件
        TextView tv_title = (TextView) findView(R.id.tv_title);
        // Cast to TextView, so bindInput works with the field only through the TextView API.
        TextView et_input = (TextView) findView(R.id.et_input);
        TextView tv_negativeBtn = (TextView) findView(R.id.tv_negativeBtn);
        TextView tv_positiveBtn = (TextView) findView(R.id.tv_positiveBtn);

        //bind
        bindTitle(tv_title);
        bindInput(et_input);
        bindNegativeButton(tv_negativeBtn);
        bindPositiveButton(tv_positiveBtn);
    }

    protected abstract void bindTitle(TextView v);

    protected abstract void bindInput(TextView v);

    protected abstract void bindNegativeButton(TextView v);

    protected abstract void bindPositiveButton(TextView v);
}
