package app.net;

import android.view.View;

import androidx.fragment.app.FragmentActivity;

/**
 * A long press on a picture of the image browser (the browser library's long-click listener, as
 * the app names it).
 */
public interface ImageBrowserListener {
    void onLongClick(FragmentActivity activity, View view, int position, String url);
}
