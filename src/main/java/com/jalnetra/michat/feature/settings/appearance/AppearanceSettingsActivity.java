/*
 * Shows the appearance settings screen. It inflates its layout and titles the bar, then routes its
 * two rows to the font-size screen and to the background list. The background list is opened in
 * its global mode, which covers all chats.
 */
package com.jalnetra.michat.feature.settings.appearance;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;

import com.jalnetra.michat.R;
import com.jalnetra.michat.feature.session.p2p.background.BackgroundListActivity;
import com.jalnetra.michat.feature.settings.FontSizeActivity;
import com.nortanex.androidutils.page.TioActivity;
import com.nortanex.androidutils.widget.WtTitleBar;

/**
 * Settings of how chats look: the text size and the background of all chats.
 */
public class AppearanceSettingsActivity extends TioActivity {

    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, AppearanceSettingsActivity.class));
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tio_appearance_settings_activity);
        ((WtTitleBar) findViewById(R.id.titleBar)).setTitle(getString(R.string.appearance_settings));
        // A plain explicit intent with no extras, so the font-size screen receives nothing from
        // this page.
        findViewById(R.id.rl_font_size).setOnClickListener(v -> startActivity(new Intent(this, FontSizeActivity.class)));
        findViewById(R.id.rl_chat_background).setOnClickListener(v -> BackgroundListActivity.startGlobal(this));
    }
}
