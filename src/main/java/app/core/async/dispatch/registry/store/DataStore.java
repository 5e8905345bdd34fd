package app.core.async.dispatch.registry.store;

/** Service key under which com.welnofen.ServiceRegistry lists its implementation. */
public interface DataStore {
}
