/*
 * What the settings screen gives its presenter: the row views to wire and the activity to start
 * pages from.
 */
package app.net;

import androidx.fragment.app.FragmentActivity;

import com.jalnetra.michat.feature.settings.SettingsActivity;

/**
 * The settings page: its rows.
 */
public interface SettingsContract {

    interface View {
        SettingsActivity.SettingsViews getViews();

        FragmentActivity getFragmentActivity();
    }
}
