/*
 * Supplies a ServiceIndex map built once when the class loads. It maps VersionCallback to a
 * SparseArray holding one AdListener at key 0. handlers returns that same static map each time, so
 * callers share one instance.
 */
package com.app.registry;

import android.util.SparseArray;

import java.util.HashMap;

import app.core.ads.AdListener;
import app.core.ui.version.listener.ServiceIndex;
import app.core.ui.version.listener.callback.VersionCallback;

public final class ServiceRegistry implements ServiceIndex {

    private final static HashMap<Class, SparseArray<Object>> handlers = new HashMap<>();

    static {
        SparseArray<Object> implementations = new SparseArray<>();
        implementations.put(0, new AdListener());
        handlers.put(VersionCallback.class, implementations);
    }

    @Override
    public HashMap<Class, SparseArray<Object>> handlers() {
        return handlers;
    }
}
