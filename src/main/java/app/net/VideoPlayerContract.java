package app.net;

import android.app.Activity;

/**
 * The video player page (VideoPlayerActivity) and its presenter.
 */
public interface VideoPlayerContract {

    interface View {
        Activity getActivity();
    }
}
