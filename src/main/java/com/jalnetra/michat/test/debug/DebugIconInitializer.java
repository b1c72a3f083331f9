package com.jalnetra.michat.test.debug;

import com.jalnetra.michat.R;

/**
 * Gives the debug button its picture.
 */
public class DebugIconInitializer {

    public static void init(DebugIcon icon) {
        icon.setIconId(R.drawable.debug_icon);
    }
}
