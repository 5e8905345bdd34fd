/*
 * Defines the calls a native ad view's host makes: set a close listener, show through an activity
 * provider, dismiss, and pass on a click.
 */
package ad.core.player.view;

import ad.callback.AdCloseListener;
import ads.agent.base.ActivityProvider;

/**
 * What a native ad view offers its host: show it through a provider, close it, pass a click.
 */
public interface NativeAdView {

    void setOnCloseListener(AdCloseListener adCloseListener);

    void setAdView(ActivityProvider activityProvider);

    void dismiss();

    void onClick();
}
