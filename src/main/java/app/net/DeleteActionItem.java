/*
 * Fills an OperDialog's title and two buttons for a delete confirmation. Both button clicks go to
 * the listener given at construction, together with this dialog, so the listener decides whether
 * and when to dismiss it.
 */
package app.net;

import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.braor.gqondy.R;

public class DeleteActionItem extends OperDialog {
  private final DeleteActionListener listener;

  @Override
  protected void bindNegativeButton(TextView textView) {
    // Labelled 取消 (Cancel).
    textView.setText("取消");
    textView.setOnClickListener(new View.OnClickListener() {
      public final void onClick(View view) {
        listener.onCancelClick(view, DeleteActionItem.this);
      }
    });
  }

  public interface DeleteActionListener {
    void onCancelClick(View view, DeleteActionItem dialog);
    void onDeleteClick(View view, DeleteActionItem dialog);
  }

  public DeleteActionItem(DeleteActionListener deleteActionListener) {
    listener = deleteActionListener;
  }

  @Override
  protected void bindTitle(TextView textView) {
    textView.setGravity(17);
    // 17 is Gravity.CENTER, which centres the confirmation text. The string is read through
    // getHostContext().
    textView.setText(getHostContext().getString(R.string.sure_delete_biaoqing));
  }

  @Override
  protected void bindPositiveButton(TextView textView) {
    // Labelled 删除 (Delete), in red text on a red-styled background, which sets it apart from the
    // cancel button.
    textView.setText("删除");
    textView.setTextColor(Color.parseColor("#FFFF4D4D"));
    textView.setBackgroundResource(R.drawable.tio_dialog_positive_btn_bg_red);
    textView.setOnClickListener(new View.OnClickListener() {
      public final void onClick(View view) {
        listener.onDeleteClick(view, DeleteActionItem.this);
      }
    });
  }
}
