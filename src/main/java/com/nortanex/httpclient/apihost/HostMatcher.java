/*
 * Decides whether a host belongs to the API by comparing it, normalized, with the host of the
 * configured base URL, the sticky API URL and each learned and backup URL kept by BootstrapStore;
 * isActive reports whether pin mode is on.
 */
package com.nortanex.httpclient.apihost;

import java.util.Locale;

import app.net.ApiConfig;

public final class HostMatcher {

    public static boolean isActive() {
        return BootstrapStore.isPinMode();
    }

    public static boolean isApiHost(String candidateHost) {
        String target = normalizeHost(candidateHost);
        // Stops an empty target from matching a stored URL whose host also normalizes to empty.
        if (target.isEmpty()) {
            return false;
        }

        String base = normalizeHost(ApiHostResolver.extractHost(ApiConfig.getBaseUrl()));
        if (target.equals(base)) {
            return true;
        }

        String sticky = BootstrapStore.getStickyApi();
        if (sticky != null && target.equals(normalizeHost(ApiHostResolver.extractHost(sticky)))) {
            return true;
        }

        for (String url : BootstrapStore.getLearnedUrls()) {
            if (target.equals(normalizeHost(ApiHostResolver.extractHost(url)))) {
                return true;
            }
        }

        for (String url : BootstrapStore.getBackupUrls()) {
            if (target.equals(normalizeHost(ApiHostResolver.extractHost(url)))) {
                return true;
            }
        }

        return false;
    }

    /**
     * Trims, lowercases with Locale.ROOT and strips one pair of IPv6 brackets, so [::1] and ::1
     * compare equal; null becomes empty.
     */
    private static String normalizeHost(String value) {
        if (value == null) {
            return "";
        }
        String output = value.trim().toLowerCase(Locale.ROOT);
        if (output.length() >= 2 && output.charAt(0) == '[' && output.charAt(output.length() - 1) == ']') {
            return output.substring(1, output.length() - 1);
        }
        return output;
    }
}
