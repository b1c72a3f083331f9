package app.net;

import android.content.Context;

import com.luck.picture.lib.interfaces.OnMediaEditInterceptListener;

/**
 * The picture picker's editor, writing into the sandbox folder.
 */
public class MediaEditInterceptor implements OnMediaEditInterceptListener {
    private final String sandboxPath;
    private final Context context;

    public MediaEditInterceptor(String sandboxPath, Context context) {
        this.sandboxPath = sandboxPath;
        this.context = context;
    }
}
