/*
 * Shows a card dialog that back presses and outside touches cannot close. Callers fill the public
 * title, name and avatar views and wire the positive button themselves; the negative button only
 * dismisses.
 */
package app.net;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.braor.gqondy.R;
import com.nortanex.androidutils.widget.imageview.TioImageView;

public class CardDialog extends BaseDialog {
  private TextView negativeButton;
  public TextView positiveButton;
  public TextView titleView;
  public TextView nameView;
  public TioImageView avatarView;

  public CardDialog(Context context) {
    super(context);
    setWindowGravity(17);
    setCancelable(false);
    setCanceledOnTouchOutside(false);
    View inflate = LayoutInflater.from(context).inflate(R.layout.tio_card_dialog_layout, null);
    setContentView(inflate);
    initViews();
  }

  private void initViews() {
    titleView = (TextView) findViewById(R.id.tv_title);
    nameView = (TextView) findViewById(R.id.tv_usrName);
    negativeButton = (TextView) findViewById(R.id.tv_negativeBtn);
    positiveButton = (TextView) findViewById(R.id.tv_positiveBtn);
    avatarView = (TioImageView) findViewById(R.id.hiv_avatar);

    // Only the negative button gets a listener here. The dialog is not cancellable, so this button
    // is its only built-in way to close.
    negativeButton.setOnClickListener(view -> onNegativeClick(view));
  }

  private void onNegativeClick(View view) {
    dismiss();
  }
}
