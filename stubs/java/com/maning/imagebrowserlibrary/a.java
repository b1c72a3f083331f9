// Stands in for MNImageBrowser's image engine (com.maning.imagebrowserlibrary.ImageEngine) under
// its shortened name a: a(...) = loadImage(context, url, imageView, progressView, photoView).
package com.maning.imagebrowserlibrary;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

public interface a {
    void a(Context context, String url, ImageView imageView, View progressView, View photoView);
}
