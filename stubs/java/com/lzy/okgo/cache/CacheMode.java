// Stand-in for OkGo 3.x's com.lzy.okgo.cache.CacheMode: NO_CACHE, or REQUEST_FAILED_READ_CACHE
// (a failed request answers with the last good answer for the same url and parameters, if any).
package com.lzy.okgo.cache;

public enum CacheMode {
    NO_CACHE,
    REQUEST_FAILED_READ_CACHE
}
