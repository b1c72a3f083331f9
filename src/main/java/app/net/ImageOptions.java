package app.net;

import com.bumptech.glide.request.RequestOptions;

/**
 * The image library's request options as the app applies them.
 */
public class ImageOptions extends RequestOptions {

    public static ImageOptions defaultOptions() {
        return new ImageOptions();
    }
}
