package com.nortanex.wallet.widget.keyboard;

/**
 * Gets the pay password once it is entered in full, and the time it was entered.
 */
public interface KeyboardInputListener {
    void onComplete(String inputText, long time);
}
