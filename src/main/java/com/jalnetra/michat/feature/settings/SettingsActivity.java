/*
 * Hosts the main settings screen as the view side of a presenter pair. onCreate inflates the
 * layout and gathers every row, switch and label into a SettingsViews holder. Only then does it
 * initialise the presenter, which can reach the widgets through getViews. The activity itself
 * handles the title, the clear-cache row and the interface row. It also relays a result code 2
 * from screens it opened back to its own caller, and detaches the presenter on destroy.
 */
package com.jalnetra.michat.feature.settings;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.blankj.utilcode.util.ToastUtils;
import com.jalnetra.michat.R;
import com.jalnetra.michat.feature.settings.appearance.AppearanceSettingsActivity;
import com.nortanex.androidutils.page.TioActivity;
import com.nortanex.androidutils.widget.WtTitleBar;

import app.net.SettingsContract;
import app.net.SettingsPresenter;
import app.net.DialogManager;

public class SettingsActivity extends TioActivity implements SettingsContract.View {
    private SettingsViews views;
    /**
     * Created with this activity before onCreate runs, while views is still null; getViews()
     * returns null until onCreate assigns it.
     */
    private SettingsPresenter presenter = new SettingsPresenter(this);

    public static void start(Activity activity) {
        // Request code 1 matches the code that onActivityResult checks.
        activity.startActivityForResult(new Intent(activity, SettingsActivity.class), 1);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tio_settings_activity);
        // The decor view is used as the root, so lookups cover the whole window.
        views = new SettingsViews(getWindow().getDecorView());

        // Called after views is assigned, so any getViews() call made during init returns the
        // filled holder.
        presenter.init();

        // title
        views.titleBar.setTitle(getString(R.string.settings));
        findViewById(R.id.rl_clear_cache).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogManager.showDialog(SettingsActivity.this, getString(R.string.clearing));
                // new Handler() binds to the looper of the main thread here, so the dismissal and
                // message run on the UI thread about 500 ms later.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        DialogManager.dismiss();
                        ToastUtils.b(getString(R.string.clear_success));
                    }
                }, 500);
            }
        });
        findViewById(R.id.rl_interface).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppearanceSettingsActivity.start(SettingsActivity.this);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result code of 2 from a screen started with request code 1 is forwarded unchanged, and
        // this screen closes, passing the same code on to whoever opened it.
        if (requestCode == 1 && resultCode == 2) {
            setResult(2);
            finish();
        }
    }

    @Override
    public SettingsViews getViews() {
        return views;
    }

    @Override
    public FragmentActivity getFragmentActivity() {
        return super.getActivity();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the presenter's link to this view once the activity is being destroyed.
        presenter.detachView();
    }

    /**
     * Holder for widget references looked up once from the window root. The fields are public, so
     * code outside this class, such as the presenter through getViews, can reach them.
     */
    public static class SettingsViews {
        /**
         * Private, yet the enclosing activity reads it in onCreate, as Java allows between nested
         * and enclosing classes.
         */
        private WtTitleBar titleBar;
        public RelativeLayout accountSafeRow;
        public RelativeLayout privacyRow;
        public RelativeLayout aboutRow;
        public RelativeLayout languageSwitchRow;
        public RelativeLayout versionRow;
        public TextView versionText;
        public RelativeLayout clearHistoryRow;
        public RelativeLayout disturbRow;
        public RelativeLayout interfaceRow;
        public RelativeLayout noticeRow;
        public RelativeLayout groupSendRow;
        public TextView logoutButton;
        public TextView loginExitText;

        public CheckBox verifyAddFriendSwitch;
        public CheckBox searchMeAuthSwitch;
        public CheckBox msgRemindSwitch;
        public CheckBox msgNoticeSwitch;

        public SettingsViews(View parentView) {
            // findViewById returns null for an id the layout lacks, so any of these fields is null
            // when the layout has no matching view.
            titleBar = parentView.findViewById(R.id.titleBar);
            logoutButton = parentView.findViewById(R.id.tv_logoutBtn);
            loginExitText = parentView.findViewById(R.id.tv_login_exit);
            versionText = parentView.findViewById(R.id.tv_version);

            verifyAddFriendSwitch = parentView.findViewById(R.id.switch_verifyAddFriend);
            searchMeAuthSwitch = parentView.findViewById(R.id.switch_searchMeAuth);
            msgRemindSwitch = parentView.findViewById(R.id.switch_msgRemind);
            msgNoticeSwitch = parentView.findViewById(R.id.switch_msgNotice);

            accountSafeRow = parentView.findViewById(R.id.rl_account_safe);
            privacyRow = parentView.findViewById(R.id.rl_privacy);
            aboutRow = parentView.findViewById(R.id.rl_about);
            disturbRow = parentView.findViewById(R.id.rl_disturb);
            languageSwitchRow = parentView.findViewById(R.id.rl_language_switch);
            interfaceRow = parentView.findViewById(R.id.rl_interface);
            clearHistoryRow = parentView.findViewById(R.id.rl_clearHistoryMsg);
            versionRow = parentView.findViewById(R.id.rl_version);
            noticeRow = parentView.findViewById(R.id.rl_notice);
            groupSendRow = parentView.findViewById(R.id.rl_group_send);
        }
    }
}
