package app.net;

import com.bumptech.glide.request.target.Target;

/**
 * The image library's target of a load, as the app's load listeners get it.
 */
public class ImageTarget<R> {
    private final Target<R> target;

    public ImageTarget(Target<R> target) {
        this.target = target;
    }
}
