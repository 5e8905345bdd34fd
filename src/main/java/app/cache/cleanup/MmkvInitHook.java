/*
 * Eager singleton whose init keeps no state, so calling it any number of times has no effect.
 */
package app.cache.cleanup;

public final class MmkvInitHook {
    private static final MmkvInitHook instance = new MmkvInitHook();

    private MmkvInitHook() {
    }

    public static MmkvInitHook getInstance() {
        return instance;
    }

    /** Called once MMKV is up (MmkvStore.init); what it set up is not in the sources, so it does nothing. */
    public void init() {
    }
}
