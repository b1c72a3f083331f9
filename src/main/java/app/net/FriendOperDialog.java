/*
 * Bottom sheet offering blacklist and delete actions for a friend, plus a cancel row. Every row
 * click goes through onClick to onOptionClick, an empty hook that subclasses override to act on
 * the chosen view. The cancel row also cancels the dialog first. Back presses and outside touches
 * cancel it as well, reaching the empty onCancel.
 */
package app.net;

import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.braor.gqondy.R;

public class FriendOperDialog extends BaseDialog implements DialogInterface.OnCancelListener, View.OnClickListener {
  private TextView blackView;
  private View line01;
  private TextView deleteView;
  private View line02;
  private View cancelView;

  public FriendOperDialog(Context context, boolean z) {
    super(context);
    setAnimationStyle(R.style.tio_bottom_dialog_anim);
    applyWindowLayout();
    setWindowGravity(80);
    setCancelable(true);
    setCanceledOnTouchOutside(true);
    setOnCancelListener(this);
    View inflate = LayoutInflater.from(context).inflate(R.layout.tio_bottom_dialog_friend_oper, null);
    setContentView(inflate);
    blackView = (TextView) findViewById(R.id.tv_black);
    line01 = findViewById(R.id.v_line01);
    // z picks the blacklist row's label: R.string.rv_black when true, R.string.add_black when
    // false.
    blackView.setText(getContext().getString(z ? R.string.rv_black : R.string.add_black));
    deleteView = (TextView) findViewById(R.id.tv_delete);
    line02 = findViewById(R.id.v_line02);
    cancelView = findViewById(R.id.tv_cancel);
    blackView.setOnClickListener(this);
    deleteView.setOnClickListener(this);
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
      cancel();
    }
    // The hook still runs after cancel(), so overrides also receive cancel-row clicks and must
    // check which view was passed.
    onOptionClick(this, view);
  }

  protected void onOptionClick(FriendOperDialog dialog, View view) {
  }

  @Override
  public void show() {
    super.show();
  }
}
