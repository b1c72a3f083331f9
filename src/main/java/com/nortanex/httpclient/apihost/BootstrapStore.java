/*
 * Keeps the API-host bootstrap state in one private preferences file. saveLearned stores a decoded
 * payload's URL list, backup list, pin flag and timestamp in one edit and mirrors the pin flag
 * into TlsPinner, while saveStickyApi records the chosen host on its own. Readers go back through
 * readList, which splits, normalizes and de-duplicates the comma-joined lists, and getBackupUrls
 * subtracts the learned list from the backup list. Every access goes through prefs(), and a
 * missing context or a thrown error turns into a default (null, false or an empty list) instead of
 * an exception.
 */
package com.nortanex.httpclient.apihost;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import com.blankj.utilcode.util.Utils;

import java.util.ArrayList;
import java.util.List;

import app.net.TlsPinner;

/**
 * 持久化层：保存当前常驻域名（sticky）、learned/backup 列表、pin 开关。
 * SharedPreferences 名：tio_bootstrap_txt。
 *
 * 注意：
 *   saveLearned 用 synchronized 串行化；通过 apply() 异步落盘。
 */
final class BootstrapStore {

    private static final String PREF_STICKY_API = "sticky_api";
    private static final String PREF_STICKY_FROM_TXT = "sticky_from_txt";
    private static final String PREF_PIN_MODE = "pin_mode";
    private static final String PREF_LEARNED_URLS = "learned_urls";
    private static final String PREF_LEARNED_BACKUP_URLS = "learned_backup_urls";
    private static final String PREF_LEARNED_TIMESTAMP = "learned_t";
    /** 写入常驻域名时移除。 */
    private static final String PREF_PRIMARY_FAILED = "primary_failed";

    /**
     * Returns null when there is no Application or the lookup throws, and every caller treats null
     * as "nothing stored".
     */
    private static SharedPreferences prefs() {
        try {
            Application app = Utils.getApp();
            return app == null ? null : app.getSharedPreferences("tio_bootstrap_txt", Context.MODE_PRIVATE);
        } catch (Throwable ignored) {
            return null;
        }
    }

    /**
     * Splits the stored comma-joined string and runs each piece through normalizeUrl. Only
     * non-null results not seen before are kept, so the first-seen order is preserved. A missing
     * key or any error gives an empty, mutable list.
     */
    private static List<String> readList(String key) {
        ArrayList<String> out = new ArrayList<>();
        try {
            SharedPreferences preferences = prefs();
            String raw = preferences == null ? null : preferences.getString(key, null);
            if (raw == null) {
                return out;
            }
            for (String item : raw.split(",")) {
                String url = TbPayloadDecoder.normalizeUrl(item);
                if (url != null && !out.contains(url)) {
                    out.add(url);
                }
            }
        } catch (Throwable ignored) {
        }
        return out;
    }

    /**
     * Joins the entries with commas in list order, which is the format readList splits. Entries
     * are written as given; normalization happens only on read.
     */
    private static String joinNormalized(List<String> input) {
        StringBuilder builder = new StringBuilder();
        for (String url : input) {
            if (builder.length() > 0) {
                builder.append(',');
            }
            builder.append(url);
        }
        return builder.toString();
    }

    /** 写入活动常驻域名（SP），apply 异步落盘。 */
    static void saveStickyApi(String apiUrl, boolean fromTxt) {
        try {
            SharedPreferences preferences = prefs();
            if (preferences != null) {
                preferences.edit()
                        .putString(PREF_STICKY_API, apiUrl)
                        .putBoolean(PREF_STICKY_FROM_TXT, fromTxt)
                        // 切换常驻域名时清除 primary_failed 标记
                        .remove(PREF_PRIMARY_FAILED)
                        .apply();
            }
        } catch (Throwable ignored) {
        }
    }

    static boolean isPinMode() {
        try {
            SharedPreferences preferences = prefs();
            return preferences != null && preferences.getBoolean(PREF_PIN_MODE, false);
        } catch (Throwable ignored) {
            return false;
        }
    }

    /**
     * 写入学习到的远程配置。
     * 时间戳单调：新 timestamp < 已存的 learned_t 时拒绝覆盖。
     * @return 被拒绝覆盖时为 false，否则为 true。
     */
    static synchronized boolean saveLearned(TbPayloadDecoder.DecodedPayload decoded) {
        try {
            SharedPreferences preferences = prefs();
            if (preferences == null) {
                // Without preferences nothing can be persisted or compared, but the pin flag is
                // still applied in memory.
                TlsPinner.setApiHostFlag(decoded.pinned);
                return true;
            }
            // The stored timestamp defaults to 0, and only a strictly older payload is rejected.
            // For example, with 100 stored, an incoming 99 returns false, while an incoming 100
            // rewrites everything.
            long currentTimestamp = preferences.getLong(PREF_LEARNED_TIMESTAMP, 0);
            if (decoded.timestamp < currentTimestamp) {
                return false;
            }
            // All four keys go in one edit, so the lists, pin flag and timestamp change together.
            // apply updates the in-memory values at once, which, with synchronized, lets the next
            // caller's timestamp check see this write.
            preferences.edit()
                    .putLong(PREF_LEARNED_TIMESTAMP, decoded.timestamp)
                    .putString(PREF_LEARNED_URLS, joinNormalized(decoded.urls))
                    .putString(PREF_LEARNED_BACKUP_URLS, joinNormalized(decoded.backupUrls))
                    .putBoolean(PREF_PIN_MODE, decoded.pinned)
                    .apply();
            // The flag is pushed only after a payload is accepted; a rejected payload leaves the
            // current flag alone.
            TlsPinner.setApiHostFlag(decoded.pinned);
            return true;
        } catch (Throwable ignored) {
            return true;
        }
    }

    static List<String> getLearnedUrls() {
        return readList(PREF_LEARNED_URLS);
    }

    /** backup 去掉已经在 learned 列表里的。 */
    static List<String> getBackupUrls() {
        List<String> backup = readList(PREF_LEARNED_BACKUP_URLS);
        // Example: learned [a, b] and backup [b, c] give [c].
        backup.removeAll(getLearnedUrls());
        return backup;
    }

    static String getStickyApi() {
        try {
            SharedPreferences preferences = prefs();
            String stored = preferences == null ? null : preferences.getString(PREF_STICKY_API, null);
            // Whitespace is trimmed, and a missing or blank value reads as null.
            return (stored == null || stored.trim().isEmpty()) ? null : stored.trim();
        } catch (Throwable ignored) {
            return null;
        }
    }

    static boolean isStickyFromTxt() {
        try {
            SharedPreferences preferences = prefs();
            return preferences != null && preferences.getBoolean(PREF_STICKY_FROM_TXT, false);
        } catch (Throwable ignored) {
            return false;
        }
    }

}
