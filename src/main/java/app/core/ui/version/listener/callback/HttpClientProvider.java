package app.core.ui.version.listener.callback;

/** Service contract that com.app.modules.ModuleRegistry lists its implementation under. */
public interface HttpClientProvider {
}
