package com.solnerio.app.volley;

import java.util.Collections;
import java.util.Map;

/**
 * An interface for a cache keyed by a String with a byte array as data.
 */
public interface Cache {
    /**
     * Retrieves an entry from the cache.
     * @param key Cache key
     * @return An {@link Entry} or null in the event of a cache miss
     */
    Entry get(String key);

    /**
     * Performs any potentially long-running actions needed to initialize the cache.
     */
    void initialize();

    /**
     * Cached response body plus metadata. ttl and softTtl are compared with
     * System.currentTimeMillis(), so they hold absolute times in milliseconds, not durations.
     */
    class Entry {
        public byte[] data;
        public String etag;
        /** 服务器中数据最后修改的时间 */
        public long serverDate;
        /** TTL（Time to Live）为响应被接收后的缓存时间 */
        public long ttl;
        /** 软性缓存 */
        public long softTtl;
        /** 响应头 */
        public Map<String, String> responseHeaders = Collections.<String, String>emptyMap();

        /**
         * Hard expiry. This is true once the current time passes ttl, so an entry left at the
         * default ttl of 0 always counts as expired.
         */
        public boolean isExpired() {
            return this.ttl < System.currentTimeMillis();
        }

        /** 是否需要刷新缓存 */
        public boolean refreshNeeded() {
            // Soft expiry. Past softTtl the data is still present but should be refreshed. A
            // softTtl of 0 means a refresh is always needed.
            return this.softTtl < System.currentTimeMillis();
        }
    }

    /**
     * Invalidates an entry in the cache.
     * @param key Cache key
     * @param fullExpire True to fully expire the entry, false to soft expire
     */
    void invalidate(String key, boolean fullExpire);

    /**
     * Puts an entry into the cache.
     * @param key Cache key
     * @param entry Data to store and metadata for cache coherency, TTL, etc.
     */
    void put(String key, Entry entry);

    /**
     * Removes an entry from the cache.
     * @param key Cache key
     */
    void remove(String key);

    /**
     * Empties the cache.
     */
    void clear();
}
