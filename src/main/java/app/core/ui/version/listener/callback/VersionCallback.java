package app.core.ui.version.listener.callback;

/** Service contract that com.app.registry.ServiceRegistry lists its implementation under. */
public interface VersionCallback {
}
