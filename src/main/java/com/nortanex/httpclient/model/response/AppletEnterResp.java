/*
 * Holds an applet entry response: identity, icon and home-page fields, invite-code settings and a
 * page list. explorePages keeps only the non-null pages whose home flag is not 1, and isUsable
 * judges the home URL.
 */
package com.nortanex.httpclient.model.response;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class AppletEnterResp implements Serializable {
    public String code;
    public Integer id;
    public String name;
    public String icon;
    public Integer homeId;
    public String homeIcon;
    public String homeName;
    public String homeUrl;

    /**
     * 小程序入会密码
     */
    public String invitecode;

    /**
     * 是否需要入会密码
     */
    public Integer needCode;

    /**
     * 是否默认
     */
    public Integer isDefault;

    /**
     * 小程序列表
     */
    public List<AppletPage> pages;

    /**
     * 获取非首页的小程序页面
     */
    public List<AppletPage> explorePages() {
        // A new list is built on each call, so callers may change it freely; null pages yield an
        // empty list, never null.
        List<AppletPage> list = new ArrayList<>();
        if (pages == null) {
            return list;
        }

        for (AppletPage item : pages) {
            if (item == null) {
                continue;
            }
            if (item.isHome()) {
                continue;
            }
            list.add(item);
        }
        return list;
    }

    /**
     * 首页地址是否可用
     */
    public boolean isUsable() {
        // Whitespace-only URLs count as unusable, e.g. "  " trims to empty and gives false.
        return homeUrl != null && !homeUrl.trim().isEmpty();
    }

    public static class AppletPage implements Serializable {
        public Integer id;
        public String siteurl;
        public String sitename;
        public String siteicon;
        public Integer home;

        public boolean isHome() {
            // A null flag counts as not home, so such pages stay in explorePages.
            return home != null && home == 1;
        }
    }
}
