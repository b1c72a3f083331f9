package com.nortanex.httpclient.model.response;

import java.util.List;

/**
 * The newest version of the app for the caller's one. Shortened getters as the update check
 * reads them: a()..f() the patch from the caller's version, g() the update state, h() forced,
 * i() the version name, j()/k() the download lines of the APK and of the patch, l() the APK's
 * URL, m() what is new.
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

    public String a() {
        return patchUrl;
    }

    public String b() {
        return patchMd5;
    }

    public long c() {
        return patchSize;
    }

    public String d() {
        return baseVersion;
    }

    public String e() {
        return apkMd5;
    }

    public long f() {
        return apkSize;
    }

    public int g() {
        return updateState;
    }

    public int h() {
        return forceUpdate;
    }

    public String i() {
        return versionName;
    }

    public List<String> j() {
        return lines;
    }

    public List<String> k() {
        return patchLines;
    }

    public String l() {
        return url;
    }

    public String m() {
        return content;
    }
}
