/*
 * Callback that receives a key and a value string for each record replayed from a cache.
 */
package com.xiaomi.onetrack.api;

/** Receives the records replayed from the file cache. */
public interface EventCallback {
    void onEvent(String key, String value);
}
