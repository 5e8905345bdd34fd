/*
 * Supplies a ServiceIndex map built once when the class loads. It maps HttpClientProvider to a
 * SparseArray holding one CacheServiceImpl at key 0. handlers returns that same static map on
 * every call, so a change made by any caller is seen by all.
 */
package com.app.modules;

import android.util.SparseArray;

import java.util.HashMap;

import app.core.cache.CacheServiceImpl;
import app.core.ui.version.listener.ServiceIndex;
import app.core.ui.version.listener.callback.HttpClientProvider;

public final class ModuleRegistry implements ServiceIndex {

    private final static HashMap<Class, SparseArray<Object>> handlers = new HashMap<>();

    static {
        SparseArray<Object> implementations = new SparseArray<>();
        implementations.put(0, new CacheServiceImpl());
        handlers.put(HttpClientProvider.class, implementations);
    }

    @Override
    public HashMap<Class, SparseArray<Object>> handlers() {
        return handlers;
    }
}
