package com.nortanex.androidutils.listener;

import android.widget.CompoundButton;

/**
 * Check changes made by the user's hand (the button is pressed); setChecked from code is left out.
 */
public class UserTouchCheckListener implements CompoundButton.OnCheckedChangeListener {

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (buttonView.isPressed()) {
            onUserChecked(buttonView, isChecked);
        }
    }

    public void onUserChecked(CompoundButton buttonView, boolean isChecked) {
    }
}
