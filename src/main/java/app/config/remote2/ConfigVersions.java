/*
 * Reads the shipped and fetched config version numbers from AdSdkHolder on every call, so a value
 * laid on with AdSdkHolder.update is seen at the next read.
 */
package app.config.remote2;

/** The versions of the config data, as the SDK settings ({@link AdSdkHolder}) name them; 0 when unnamed. */
public final class ConfigVersions {
    private ConfigVersions() {
    }

    /** The version of the config shipped with the app. */
    public static int loadAssetVersion() {
        return AdSdkHolder.getInstance().getInt("assetVersion", 0);
    }

    /** The version of the config file fetched last. */
    public static int loadFileVersion() {
        return AdSdkHolder.getInstance().getInt("fileVersion", 0);
    }
}
