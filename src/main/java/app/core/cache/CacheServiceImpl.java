package app.core.cache;

import app.core.ui.version.listener.callback.HttpClientProvider;

/** The HttpClientProvider entry of com.app.modules.ModuleRegistry. */
public class CacheServiceImpl implements HttpClientProvider {
}
