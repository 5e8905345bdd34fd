package app.core.base.common.lifecycle;

/** The kinds of config update {@code com.config.ConfigStore} tells its listeners of. */
public final class AdListener {
    /** Config values (flags) changed. */
    public static final int tagKey = 1;
    /** The config data files changed (their versions, see {@code app.config.remote2.ConfigVersions}). */
    public static final int adData = 2;

    private AdListener() {
    }
}
