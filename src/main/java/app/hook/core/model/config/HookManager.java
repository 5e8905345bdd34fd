package app.hook.core.model.config;

import java.util.LinkedHashMap;
import java.util.Map;

/** Keeps the values bound to this run by key (a later binding of a key replaces the earlier one). */
public final class HookManager {
    private static final HookManager instance = new HookManager();
    private final Map<String, ConfigItem> bound = new LinkedHashMap<>();

    public static HookManager getInstance() {
        return instance;
    }

    public synchronized void bindConfig(ConfigItem item) {
        bound.put(item.getKey(), item);
    }
}
