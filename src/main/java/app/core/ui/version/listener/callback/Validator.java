package app.core.ui.version.listener.callback;

import android.widget.FrameLayout;

/** The splash/stats service ({@code app.promo.splash.SplashServiceImpl}) the game calls. */
public interface Validator {
    /** Whether the stats are on. */
    boolean adWidth();

    /** Records impressions of a key. */
    void enabled(int count, String key, String value);

    /** Sizes the splash window. */
    void getLabel(FrameLayout window);

    /** Starts the service. */
    void adInfos();

    /** Whether the key is exempt from the daily limit. */
    boolean bindViews(String key);

    /** Whether to show for the key. */
    boolean application(boolean wanted, String key, String extra);

    /** Today's impressions of the key. */
    int containers(String key);
}
