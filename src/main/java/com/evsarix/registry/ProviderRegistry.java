/*
 * Builds, once at class load, a fixed registry that maps the LifecycleCallback interface to its
 * implementations keyed by int slot. handlers() hands callers that same shared map.
 */
package com.evsarix.registry;

import android.util.SparseArray;

import java.util.HashMap;

import app.core.ui.version.listener.ServiceIndex;
import app.core.ui.version.listener.callback.LifecycleCallback;
import app.pay.LifecycleServiceImpl;

public final class ProviderRegistry implements ServiceIndex {

    private static final HashMap<Class, SparseArray<Object>> providers;

    static {
        providers = new HashMap<>();
        SparseArray<Object> implementations = new SparseArray<>();
        // Slot 0 holds the only implementation registered.
        implementations.put(0, new LifecycleServiceImpl());
        providers.put(LifecycleCallback.class, implementations);
    }

    @Override
    public HashMap<Class, SparseArray<Object>> handlers() {
        return providers;
    }
}
