package com.nortanex.httpclient.model.response;

import java.util.List;

/**
 * The newest version of the app for the caller's one. Getters as the update check reads them:
 * getPatchUrl()..getApkSize() the patch from the caller's version, getUpdateState() the update
 * state, getForceUpdate() forced, getVersionName() the version name, getLines()/getPatchLines()
 * the download lines of the APK and of the patch, getUrl() the APK's URL, getContent() what is
 * new.
 */
public class SysVersionResp {
    /** 1: a newer version is out; 2: the caller's version is the newest. */
    private int updateState;
    private int forceUpdate;
    private String versionName;
    private String url;
    private String content;
    private List<String> lines;
    private List<String> patchLines;
    private String patchUrl;
    private String patchMd5;
    private long patchSize;
    private String baseVersion;
    private String apkMd5;
    private long apkSize;

    public int getUpdateState() {
        return updateState;
    }

    public String getPatchUrl() {
        return patchUrl;
    }

    public String getPatchMd5() {
        return patchMd5;
    }

    public long getPatchSize() {
        return patchSize;
    }

    public String getBaseVersion() {
        return baseVersion;
    }

    public String getApkMd5() {
        return apkMd5;
    }

    public long getApkSize() {
        return apkSize;
    }

    public int getForceUpdate() {
        return forceUpdate;
    }

    public String getVersionName() {
        return versionName;
    }

    public List<String> getLines() {
        return lines;
    }

    public List<String> getPatchLines() {
        return patchLines;
    }

    public String getUrl() {
        return url;
    }

    public String getContent() {
        return content;
    }
}
