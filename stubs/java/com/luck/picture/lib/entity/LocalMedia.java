// Stands in for com.luck.picture.lib.entity.LocalMedia (PictureSelector v3): an item picked in the
// phone's gallery, as the file the app can read (neither cut, compressed nor marked original; the
// library's own picker screen, which does those, is not part of the stand-in).
package com.luck.picture.lib.entity;

public class LocalMedia {
    private final String path;
    private final String fileName;
    private final String mimeType;

    public LocalMedia(String path, String fileName, String mimeType) {
        this.path = path;
        this.fileName = fileName;
        this.mimeType = mimeType;
    }

    public String getRealPath() {
        return path;
    }

    public String getAvailablePath() {
        return path;
    }

    public String getCutPath() {
        return null;
    }

    public String getCompressPath() {
        return null;
    }

    public String getFileName() {
        return fileName;
    }

    public String getMimeType() {
        return mimeType;
    }

    public boolean isCut() {
        return false;
    }

    public boolean isOriginal() {
        return false;
    }

    public boolean isCompressed() {
        return false;
    }

    @Override
    public String toString() {
        return path;
    }
}
