package com.nortanex.imclient.event;

/**
 * Posted when the app goes to the background (true) or comes back (false).
 */
public class AppStatusEvent {
    public final boolean background;

    public AppStatusEvent(boolean background) {
        this.background = background;
    }
}
