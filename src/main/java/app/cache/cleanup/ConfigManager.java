package app.cache.cleanup;

public final class ConfigManager {
    private static final ConfigManager instance = new ConfigManager();

    private ConfigManager() {
    }

    public static ConfigManager getInstance() {
        return instance;
    }

    /** Called once MMKV is up (MmkvStore.init); what it set up is not in the sources, so it does nothing. */
    public void init() {
    }
}
