/*
 * Holds an update offer as immutable public fields copied from a Builder: the APK address and its
 * other lines, a patch with its own lines, MD5 strings and sizes, the dialog layout id, the texts
 * and the forced flag. The Builder takes the main url in its constructor and every other value
 * through chained setters; fields never set stay null, 0 or false. build() may be called more than
 * once, and each call yields a new AppUpdate with the Builder's current values.
 */
package com.nortanex.appupdate.entity;

import java.util.List;

/**
 * A newer version of the app to offer: where to download it, the dialog to show and whether the
 * update is forced.
 */
public class AppUpdate {
    public final String url;
    public final List<String> lines;
    public final List<String> patchLines;
    /**
     * Layout id that AppUpdateDialog gives to Dialog.setContentView; the layout must hold the
     * tv_update_* views it looks up.
     */
    public final int updateResourceId;
    public final boolean forceUpdate;
    public final String updateTitle;
    public final String updateInfo;
    public final String newVersionName;
    public final String patchUrl;
    public final String patchMd5;
    public final long patchSize;
    public final String baseVersion;
    public final String apkMd5;
    public final long apkSize;

    /**
     * The list fields keep the references passed to the Builder, so later changes to those lists
     * show here too.
     */
    private AppUpdate(Builder builder) {
        url = builder.url;
        lines = builder.lines;
        patchLines = builder.patchLines;
        updateResourceId = builder.updateResourceId;
        forceUpdate = builder.forceUpdate;
        updateTitle = builder.updateTitle;
        updateInfo = builder.updateInfo;
        newVersionName = builder.newVersionName;
        patchUrl = builder.patchUrl;
        patchMd5 = builder.patchMd5;
        patchSize = builder.patchSize;
        baseVersion = builder.baseVersion;
        apkMd5 = builder.apkMd5;
        apkSize = builder.apkSize;
    }

    public static class Builder {
        private final String url;
        private List<String> lines;
        private List<String> patchLines;
        private int updateResourceId;
        private boolean forceUpdate;
        private String updateTitle;
        private String updateInfo;
        private String newVersionName;
        private String patchUrl;
        private String patchMd5;
        private long patchSize;
        private String baseVersion;
        private String apkMd5;
        private long apkSize;

        public Builder(String url) {
            this.url = url;
        }

        /** Other addresses of the APK and of the patch, tried when the first one fails. */
        public Builder lines(List<String> lines, List<String> patchLines) {
            // Both lists are set in one call, and a second call replaces both; a null lines is
            // read by AppUpdateDialog as no extra APK addresses.
            this.lines = lines;
            this.patchLines = patchLines;
            return this;
        }

        public Builder updateResourceId(int updateResourceId) {
            this.updateResourceId = updateResourceId;
            return this;
        }

        public Builder forceUpdate(boolean forceUpdate) {
            this.forceUpdate = forceUpdate;
            return this;
        }

        public Builder updateTitle(String updateTitle) {
            this.updateTitle = updateTitle;
            return this;
        }

        public Builder updateInfo(String updateInfo) {
            this.updateInfo = updateInfo;
            return this;
        }

        public Builder newVersionName(String newVersionName) {
            this.newVersionName = newVersionName;
            return this;
        }

        /**
         * Sets the six patch values together; without this call the sizes stay 0 and the strings
         * null.
         */
        public Builder patch(String patchUrl, String patchMd5, long patchSize, String baseVersion, String apkMd5, long apkSize) {
            this.patchUrl = patchUrl;
            this.patchMd5 = patchMd5;
            this.patchSize = patchSize;
            this.baseVersion = baseVersion;
            this.apkMd5 = apkMd5;
            this.apkSize = apkSize;
            return this;
        }

        public AppUpdate build() {
            return new AppUpdate(this);
        }
    }
}
