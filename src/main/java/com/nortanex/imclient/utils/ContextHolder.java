package com.nortanex.imclient.utils;

import android.content.Context;

/**
 * Application context for the IM client's resources; set by ImClient.
 */
public class ContextHolder {
    public static Context context;
}
