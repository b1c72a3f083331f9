/*
 * Bottom sheet with exit, dissolve and transfer group rows and a cancel row. It must be shown
 * through showForRole, which sets the visible rows before displaying; plain show() does nothing.
 * Row clicks reach the empty onOptionClick hook for subclasses, which follows cancel() for the
 * cancel row.
 */
package app.net;

import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;

import com.braor.gqondy.R;

public class GroupOperDialog extends BaseDialog implements DialogInterface.OnCancelListener, View.OnClickListener {
  private View exitGroupView;
  private View line01;
  private View dissolveView;
  private View line02;
  private View transferView;
  private View cancelView;
  public GroupOperDialog(Context context) {
    super(context);
    setAnimationStyle(R.style.tio_bottom_dialog_anim);
    applyWindowLayout();
    setWindowGravity(80);
    setCancelable(true);
    setCanceledOnTouchOutside(true);
    setOnCancelListener(this);
    View inflate = LayoutInflater.from(context).inflate(R.layout.tio_bottom_dialog_group_oper, null);
    setContentView(inflate);
    initViews();
  }

  private void initViews() {
    exitGroupView = findViewById(R.id.tv_exitGroup);
    line01 = findViewById(R.id.v_line01);
    dissolveView = findViewById(R.id.tv_dissolveGroup);
    line02 = findViewById(R.id.v_line02);
    transferView = findViewById(R.id.tv_transferGroup);
    cancelView = findViewById(R.id.tv_cancel);
    exitGroupView.setOnClickListener(this);
    dissolveView.setOnClickListener(this);
    transferView.setOnClickListener(this);
    cancelView.setOnClickListener(this);
  }

  private void setOwnerOptionsVisible(boolean z, boolean z2) {
    // 0 and 8 are View.VISIBLE and View.GONE. With z true, the dissolve and transfer rows and both
    // divider lines show; with z false, all four are hidden, leaving only exit and cancel. Only z
    // decides this.
    int i = z ? 0 : 8;
    line01.setVisibility(i);
    dissolveView.setVisibility(i);
    line02.setVisibility(i);
    transferView.setVisibility(!z ? 8 : 0);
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
      cancel();
    }
    // Runs for every row, including cancel after the dialog is cancelled.
    onOptionClick(this, view);
  }

  protected void onOptionClick(GroupOperDialog dialog, View view) {
  }

  @Deprecated
  public void show() {
  }

  public void showForRole(boolean z, boolean z2) {
    setOwnerOptionsVisible(z, z2);
    // Visibility is set before super.show(), so the sheet first appears with its final rows.
    super.show();
  }
}
