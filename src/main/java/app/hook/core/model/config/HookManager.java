/*
 * Provides one eagerly created shared instance whose bindConfig accepts an item.
 */
package app.hook.core.model.config;

/** Takes the values bound to this run (the signed-in account); nothing here reads them back, so none is kept. */
public final class HookManager {
    private static final HookManager instance = new HookManager();

    public static HookManager getInstance() {
        return instance;
    }

    /**
     * The body is empty, so the item is neither stored nor read and any value, null included, is
     * accepted.
     */
    public void bindConfig(ConfigItem item) {
    }
}
