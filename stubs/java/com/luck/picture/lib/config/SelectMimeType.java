// Stands in for com.luck.picture.lib.config.SelectMimeType (PictureSelector v3).
package com.luck.picture.lib.config;

public final class SelectMimeType {

    private SelectMimeType() {
    }

    public static int ofImage() {
        return 1;
    }

    /** Pictures and videos. */
    public static int ofAll() {
        return 0;
    }
}
