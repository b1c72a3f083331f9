/*
 * Wires the settings screen: init takes the row views and the activity from the view once, gives
 * each row a click that opens its page, and gives the logout button a confirm dialog. Confirming
 * dismisses the dialog and logs out through LoginManager; cancelling only dismisses it. detachView
 * drops the view reference.
 */
package app.net;

import androidx.fragment.app.FragmentActivity;

import com.braor.gqondy.R;
import com.jalnetra.michat.feature.account.safe.AboutActivity;
import com.jalnetra.michat.feature.account.safe.AccountSafeActivity;
import com.jalnetra.michat.feature.account.safe.DisturbActivity;
import com.jalnetra.michat.feature.settings.SettingsActivity;
import com.jalnetra.michat.yanxun.groupsend.SelectGroupSendActivity;

/**
 * Wires the settings rows: do-not-disturb, about, group send, and log out (after a confirmation).
 */
public class SettingsPresenter {
    private SettingsContract.View view;

    public SettingsPresenter(SettingsContract.View view) {
        this.view = view;
    }

    public void init() {
        // Read once here, so init needs the view attached; the listeners capture the activity, not
        // the view, and keep working after detachView.
        SettingsActivity.SettingsViews views = view.getViews();
        FragmentActivity activity = view.getFragmentActivity();
        views.accountSafeRow.setOnClickListener(v -> AccountSafeActivity.start(activity));
        views.disturbRow.setOnClickListener(v -> DisturbActivity.start(activity));
        views.aboutRow.setOnClickListener(v -> AboutActivity.start(activity));
        views.groupSendRow.setOnClickListener(v -> SelectGroupSendActivity.start(activity));
        views.logoutButton.setOnClickListener(v -> new ConfirmDialog.ConfirmDialogBuilder(activity.getString(R.string.logout_confirm))
                .setPositiveText(activity.getString(R.string.sure))
                .setNegativeText(activity.getString(R.string.cancel))
                .setListener(new ConfirmDialog.ConfirmDialogListener() {
                    @Override
                    public void onPositiveClick(android.view.View v, ConfirmDialog dialog) {
                        // The dialog is closed before logout starts.
                        dialog.dismissDialog();
                        LoginManager.logout();
                    }

                    @Override
                    public void onNegativeClick(android.view.View v, ConfirmDialog dialog) {
                        dialog.dismissDialog();
                    }
                })
                .build()
                .show(activity));
    }

    public void detachView() {
        view = null;
    }
}
