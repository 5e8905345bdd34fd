/*
 * Registers service implementations by interface class, each in a SparseArray keyed by an int
 * slot; here DataStore maps slot 0 to a PopupServiceImpl.
 */
package com.welnofen;

import android.util.SparseArray;

import java.util.HashMap;

import app.idcard.validation.PopupServiceImpl;
import app.core.async.dispatch.registry.store.DataStore;
import app.core.ui.version.listener.ServiceIndex;

public final class ServiceRegistry implements ServiceIndex {

    /**
     * Filled once by the static initialiser and returned directly by handlers, so any caller's
     * changes are seen by all later callers.
     */
    private static final HashMap<Class, SparseArray<Object>> services;

    static {
        services = new HashMap<>();
        SparseArray<Object> implementations = new SparseArray<>();
        implementations.put(0, new PopupServiceImpl());
        services.put(DataStore.class, implementations);
    }

    @Override
    public HashMap<Class, SparseArray<Object>> handlers() {
        return services;
    }
}
