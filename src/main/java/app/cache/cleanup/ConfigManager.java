package app.cache.cleanup;

public final class ConfigManager {
    private static final ConfigManager instance = new ConfigManager();
    private boolean initialized;

    private ConfigManager() {
    }

    public static ConfigManager getInstance() {
        return instance;
    }

    public void init() {
        initialized = true;
    }
}
