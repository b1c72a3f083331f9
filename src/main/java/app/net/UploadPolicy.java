package app.net;

/**
 * How an uploader sends: whether it may send the picked files as they are (original) by default.
 */
public class UploadPolicy {
    public final boolean original;

    public UploadPolicy(boolean original) {
        this.original = original;
    }
}
