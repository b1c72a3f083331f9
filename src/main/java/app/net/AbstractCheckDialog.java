/*
 * Base for a dialog with a title, a check box and two buttons, all taken from one fixed layout.
 * After the base class binds, bindViews looks up the four widgets and hands each one to an
 * abstract bind method, so subclasses only set text and handlers.
 */
package app.net;

import android.widget.CheckBox;
import android.widget.TextView;

import com.braor.gqondy.R;

/**
 * 有标题，有复选框的对话框
 */
public abstract class AbstractCheckDialog extends BaseDialog2 {

    @Override
    protected int getLayoutId() {
        return R.layout.tio_oper_check_dialog;
    }

    @Override
    protected void bindViews() {
        super.bindViews();

        //实例化控件
        TextView tv_title = (TextView) findView(R.id.tv_title);
        TextView tv_negativeBtn = (TextView) findView(R.id.tv_negativeBtn);
        TextView tv_positiveBtn = (TextView) findView(R.id.tv_positiveBtn);
        CheckBox checkBox = (CheckBox) findView(R.id.checkBox);

        //bind
        bindTitle(tv_title);
        // Subclasses are called in this order: title, negative, positive, then check box.
        bindNegativeButton(tv_negativeBtn);
        bindPositiveButton(tv_positiveBtn);
        bindCheckBox(checkBox);
    }

    protected abstract void bindTitle(TextView v);

    protected abstract void bindNegativeButton(TextView v);

    protected abstract void bindPositiveButton(TextView v);

    protected abstract void bindCheckBox(CheckBox v);
}
