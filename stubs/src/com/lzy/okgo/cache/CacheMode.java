/* Stand-in for OkGo (com.lzy.okgo) 3.x: cache modes. Only NO_CACHE is used, so nothing is cached. */
package com.lzy.okgo.cache;

public enum CacheMode {
    NO_CACHE
}
