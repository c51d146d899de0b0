// Stand-in for OkGo 2.x (not served by any registry): how a request uses the response cache.
package com.lzy.okgo.cache;

public enum CacheMode {
    /** Always ask the network, keep nothing. */
    NO_CACHE,
    /** Hand a stored response to onCacheSuccess first, then ask the network and store its answer. */
    FIRST_CACHE_THEN_REQUEST
}
