/*
 * Keeps one shared instance whose layout type is read from the SDK settings on every call, so each
 * ad view takes landscape or portrait from the orientation set at the time it is built.
 */
package ad.banner.common.config.core;

import app.config.remote2.AdSdkHolder;

/**
 * Layout settings of the ad views, read from the SDK settings ({@link AdSdkHolder}).
 */
public class AdConfig {
    private static final AdConfig config = new AdConfig();

    public static AdConfig getConfig() {
        return config;
    }

    /** 0: the landscape layout; any other value: the portrait one. Follows the settings' orientation. */
    public int getLayoutType() {
        return AdSdkHolder.getInstance().getOrientation();
    }
}
