// Stand-in for com.blankj.utilcode.util.SPUtils (AndroidUtilCode) under its shortened name ab:
// a()/a(name) = getInstance, a(k,String) = put, b(k,String) = getString, b(k,int) = put,
// c(k) / c(k,int) = getInt.
package com.blankj.utilcode.util;

import android.content.Context;
import android.content.SharedPreferences;

public final class ab {

    private final SharedPreferences sp;

    private ab(String name) {
        sp = Utils.getApp().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public static ab a() {
        return a("spUtils");
    }

    public static ab a(String name) {
        // The library caches one instance per name and hands it back on later calls, but this stub
        // builds a new wrapper on every call.
        return new ab(name);
    }

    public void a(String key, String value) {
        sp.edit().putString(key, value).apply();
    }

    public String b(String key, String defaultValue) {
        return sp.getString(key, defaultValue);
    }

    public void b(String key, int value) {
        sp.edit().putInt(key, value).apply();
    }

    public int c(String key) {
        return c(key, -1);
    }

    public int c(String key, int defaultValue) {
        return sp.getInt(key, defaultValue);
    }
}
