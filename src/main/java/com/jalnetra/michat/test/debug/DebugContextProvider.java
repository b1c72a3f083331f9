package com.jalnetra.michat.test.debug;

import android.content.Context;

import com.blankj.utilcode.util.Utils;

/**
 * The context the debug button is made on: the application's, as it outlives every page.
 */
public class DebugContextProvider {

    public static Context getContext() {
        return Utils.getApp();
    }
}
