/*
 * Two distinct int codes for update kinds, compared by value; the private constructor keeps the
 * class from being instantiated.
 */
package app.core.base.common.lifecycle;

/** The kinds of config update {@code com.config.ConfigStore} tells its listeners of. */
public final class ConfigUpdateType {
    /** Config values (flags) changed. */
    public static final int VALUES = 1;
    /** The config data files changed (their versions, see {@code app.config.remote2.ConfigVersions}). */
    public static final int FILES = 2;

    private ConfigUpdateType() {
    }
}
