package com.jalnetra.michat.util;

import app.net.ApiConfig;
import com.nortanex.androidutils.engine.ImageViewerHelper;

public class AppStorage extends ImageViewerHelper {

    /**
     * The holder class gives lazy, thread-safe creation through class initialisation.
     */
    private static class SingletonHolder {
        private static final AppStorage instance = new AppStorage();
    }

    private AppStorage() {
    }

    public static AppStorage getInstance() {
        return SingletonHolder.instance;
    }

    @Override
    public String resolvePath(String key) {
        // Maps every key through ApiConfig.toFullUrl before it is used as an image path.
        return ApiConfig.toFullUrl(key);
    }
}
