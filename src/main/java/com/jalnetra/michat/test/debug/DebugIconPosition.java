/*
 * Loads and saves the debug icon's x and y in the store that ab.a returns for "DebugUtils". Keys
 * are the view's simple class name plus a suffix, and ac.e() picks the suffix ending in P,
 * otherwise the one ending in L.
 */
package com.jalnetra.michat.test.debug;

import android.view.View;

import com.blankj.utilcode.util.ab;
import com.blankj.utilcode.util.ac;

public class DebugIconPosition {
    /**
     * Unlike loadY, no default is passed to the store.
     */
    public static int loadX(View debugIcon) {
        if (ac.e()) {
            return getStore().c(debugIcon.getClass().getSimpleName() + ".xP");
        }
        return getStore().c(debugIcon.getClass().getSimpleName() + ".xL");
    }

    private static ab getStore() {
        return ab.a("DebugUtils");
    }

    /**
     * Writes the .yP or .yL key that loadY reads; DebugIcon passes its y value here.
     */
    public static void saveX(View debugIcon, int defValue) {
        if (ac.e()) {
            getStore().b(debugIcon.getClass().getSimpleName() + ".yP", defValue);
            return;
        }
        getStore().b(debugIcon.getClass().getSimpleName() + ".yL", defValue);
    }

    public static int loadY(View debugIcon, int defValue) {
        if (ac.e()) {
            return getStore().c(debugIcon.getClass().getSimpleName() + ".yP", defValue);
        }
        return getStore().c(debugIcon.getClass().getSimpleName() + ".yL", defValue);
    }

    /**
     * Writes the .xP or .xL key that loadX reads; DebugIcon passes its x value here.
     */
    public static void saveY(View debugIcon, int defValue) {
        if (ac.e()) {
            getStore().b(debugIcon.getClass().getSimpleName() + ".xP", defValue);
            return;
        }
        getStore().b(debugIcon.getClass().getSimpleName() + ".xL", defValue);
    }
}
