/*
 * Loads and shows full-screen interstitial ads through the mediation SDK's
 * MMAdFullScreenInterstitial, and keeps each loaded ad in loadedAds under its AdInfo id. loadAd
 * needs a current activity from ActivityHolder and builds an MMAdConfig sized for the orientation
 * that AdSdkHolder reports. When the load succeeds it stores the ad, then calls onReady and
 * reportLoaded. showAd later looks up the ad by the same id, attaches interaction callbacks and
 * shows it 500 ms later. The shown flag is shared between showAd and those callbacks, so a close
 * is reported only after the ad was actually displayed. Closing, render failure, destroyAd and
 * releaseAd each remove the id and call onDestroy on the ad.
 */
package ads.reward.video;

import android.app.Activity;
import android.util.SparseArray;

import com.android.lib.string.decrypt.Base64DecryptUtils;
import com.android.lib.string.decrypt.HexDecryptUtils;
import com.xiaomi.ad.mediation.MMAdConfig;
import com.xiaomi.ad.mediation.MMAdError;
import com.xiaomi.ad.mediation.fullscreeninterstitial.MMAdFullScreenInterstitial;
import com.xiaomi.ad.mediation.fullscreeninterstitial.MMFullScreenInterstitialAd;

import ads.agent.base.ActivityProvider;
import ads.agent.base.AdController;
import ads.agent.base.AdInfo;
import ad.stats.internal.AdCacheCleaner;
import app.config.remote2.AdSdkHolder;
import app.ads.splash.ActivityHolder;
import app.core.async.dispatch.cleanup.BackgroundRunner;
import app.cache.cleanup.LogUtils;

public class InterstitialAdLoader {
    /**
     * Loaded ads keyed by AdInfo id. An entry exists from the load callback until close, render
     * failure, destroyAd or releaseAd removes it.
     */
    public SparseArray<MMFullScreenInterstitialAd> loadedAds = new SparseArray<>();
    /**
     * Reset to false at the start of each showAd and set to true by onAdShown. onAdClosed reports
     * a close only while it is true.
     */
    public boolean shown;

    /**
     * Static accessor used by the anonymous listeners. It returns the value it stored, so it can
     * be used inside an expression.
     */
    public static boolean setShown(InterstitialAdLoader interstitialAdLoader, boolean value) {
        interstitialAdLoader.shown = value;
        return value;
    }

    public static boolean isShown(InterstitialAdLoader interstitialAdLoader) {
        return interstitialAdLoader.shown;
    }

    /**
     * Returns the live map itself, so the listeners' put and remove calls change this loader's
     * state directly.
     */
    public static SparseArray getLoadedAds(InterstitialAdLoader interstitialAdLoader) {
        return interstitialAdLoader.loadedAds;
    }

    /**
     * Reports the loader as available for any arguments, including none.
     */
    public boolean isAvailable(String... args) {
        return true;
    }

    /**
     * Starts an asynchronous load. The caller learns the result only through the listener below:
     * adInfo.onReady and reportLoaded on success, or reportError on failure.
     */
    public void loadAd(final AdInfo adInfo) {
        LogUtils.logDebug(HexDecryptUtils.decrypt(new byte[]{}, 157), Base64DecryptUtils.decrypt(new byte[]{}, 96) + adInfo.getId());
        final Activity activity = ActivityHolder.getInstance().getActivity();
        // Without a current activity the load is abandoned and an error is reported at once. The
        // SDK object is never created in that case.
        if (activity == null) {
            LogUtils.logDebugLine(HexDecryptUtils.decrypt(new byte[]{}, 84), Base64DecryptUtils.decrypt(new byte[]{}, 58));
            adInfo.reportError(Base64DecryptUtils.decrypt(new byte[]{}, 153), Base64DecryptUtils.decrypt(new byte[]{}, 204), "", "");
            return;
        }
        MMAdConfig adConfig = new MMAdConfig();
        adConfig.supportDeeplink = true;
        adConfig.setInsertActivity(activity);
        // Orientation 0 from AdSdkHolder means landscape here, so image and view become 1920 wide
        // by 1080 high. Any other value gives the 1080 by 1920 portrait sizes.
        final boolean landscape = AdSdkHolder.getInstance().getOrientation() == 0;
        if (landscape) {
            adConfig.videoOrientation = MMAdConfig.Orientation.ORIENTATION_HORIZONTAL;
            adConfig.imageHeight = 1080;
            adConfig.imageWidth = 1920;
            adConfig.viewWidth = 1920;
            adConfig.viewHeight = 1080;
        } else {
            adConfig.videoOrientation = MMAdConfig.Orientation.ORIENTATION_VERTICAL;
            adConfig.imageHeight = 1920;
            adConfig.imageWidth = 1080;
            adConfig.viewWidth = 1080;
            adConfig.viewHeight = 1920;
        }
        // The interstitial is created on the application context. The activity reaches the SDK
        // only through setInsertActivity on the config.
        MMAdFullScreenInterstitial interstitial = new MMAdFullScreenInterstitial(ActivityHolder.getInstance().getApplication(), adInfo.getAdUnitId());
        interstitial.onCreate();
        interstitial.load(adConfig, new MMAdFullScreenInterstitial.FullScreenInterstitialAdListener() {
            @Override
            public void onFullScreenInterstitialAdLoadError(MMAdError error) {
                LogUtils.logDebug(HexDecryptUtils.decrypt(new byte[]{}, 171), Base64DecryptUtils.decrypt(new byte[]{}, 52) + error.errorCode + Base64DecryptUtils.decrypt(new byte[]{}, 117) + error.toString() + Base64DecryptUtils.decrypt(new byte[]{}, 0) + error.errorMessage);
                // The error report carries the SDK error code as text, and its last argument
                // combines the external code with the message.
                adInfo.reportError(Base64DecryptUtils.decrypt(new byte[]{}, 140), "", error.errorCode + "", Base64DecryptUtils.decrypt(new byte[]{}, 205) + error.externalErrorCode + Base64DecryptUtils.decrypt(new byte[]{}, 247) + error.errorMessage);
            }

            @Override
            public void onFullScreenInterstitialAdLoaded(final MMFullScreenInterstitialAd ad) {
                LogUtils.logDebug(HexDecryptUtils.decrypt(new byte[]{}, 217), HexDecryptUtils.decrypt(new byte[]{}, 166) + adInfo.getId());
                // The ad is stored before onReady, so a show started from onReady already finds it
                // in loadedAds.
                InterstitialAdLoader.getLoadedAds(InterstitialAdLoader.this).put(adInfo.getId(), ad);
                adInfo.onReady();
                adInfo.reportLoaded();
            }
        });
    }

    /**
     * Shows a previously loaded ad on the provider's activity. The activity is checked first, so a
     * missing activity is reported even when no ad was loaded.
     */
    public void showAd(final AdInfo adInfo, final ActivityProvider activityProvider) {
        LogUtils.logDebug(Base64DecryptUtils.decrypt(new byte[]{}, 129), Base64DecryptUtils.decrypt(new byte[]{}, 82) + adInfo.getId());
        final MMFullScreenInterstitialAd ad = this.loadedAds.get(adInfo.getId());
        if (activityProvider.getActivity() == null) {
            LogUtils.logDebug(HexDecryptUtils.decrypt(new byte[]{}, 9), HexDecryptUtils.decrypt(new byte[]{}, 2));
            adInfo.reportError(Base64DecryptUtils.decrypt(new byte[]{}, 168), Base64DecryptUtils.decrypt(new byte[]{}, 51), "", "");
            return;
        }
        // The ad must have been stored by loadAd under the same id. Otherwise the else branch
        // reports an error.
        if (ad != null && activityProvider.getActivity() != null) {
            // Cleared before the listener is attached, so a true value left from an earlier show
            // cannot cause a close report for this one.
            this.shown = false;
            ad.setInteractionListener(new MMFullScreenInterstitialAd.FullScreenInterstitialAdInteractionListener() {
                @Override
                public void onAdClicked(MMFullScreenInterstitialAd clickedAd) {
                    LogUtils.logDebug(HexDecryptUtils.decrypt(new byte[]{}, 45), Base64DecryptUtils.decrypt(new byte[]{}, 129));
                    adInfo.reportClick();
                }

                @Override
                public void onAdClosed(MMFullScreenInterstitialAd closedAd) {
                    LogUtils.logDebug(HexDecryptUtils.decrypt(new byte[]{}, 35), Base64DecryptUtils.decrypt(new byte[]{}, 188));
                    // A close without a prior onAdShown skips reportClose. It still releases the
                    // info, drops the map entry and destroys the ad.
                    if (InterstitialAdLoader.isShown(InterstitialAdLoader.this)) {
                        adInfo.reportClose();
                    }
                    adInfo.release();
                    InterstitialAdLoader.getLoadedAds(InterstitialAdLoader.this).remove(adInfo.getId());
                    closedAd.onDestroy();
                }

                @Override
                public void onAdRenderFail(MMFullScreenInterstitialAd failedAd, int errorCode, String errorMessage) {
                    LogUtils.logDebug(Base64DecryptUtils.decrypt(new byte[]{}, 175), Base64DecryptUtils.decrypt(new byte[]{}, 84) + errorCode + HexDecryptUtils.decrypt(new byte[]{}, 180) + errorMessage);
                    // A render failure reports an error, then removes and destroys the ad. The
                    // same AdInfo needs a fresh loadAd before it can be shown again.
                    adInfo.reportError(Base64DecryptUtils.decrypt(new byte[]{}, 209), "", "" + errorCode, errorMessage);
                    InterstitialAdLoader.getLoadedAds(InterstitialAdLoader.this).remove(adInfo.getId());
                    failedAd.onDestroy();
                }

                @Override
                public void onAdShown(MMFullScreenInterstitialAd shownAd) {
                    LogUtils.logDebug(HexDecryptUtils.decrypt(new byte[]{}, 78), HexDecryptUtils.decrypt(new byte[]{}, 153) + adInfo.getId());
                    // Marks the display so that the later onAdClosed sends reportClose.
                    InterstitialAdLoader.setShown(InterstitialAdLoader.this, true);
                    adInfo.markShown();
                    AdCacheCleaner.clean(adInfo);
                }

                @Override
                public void onAdVideoComplete(MMFullScreenInterstitialAd completedAd) {
                    LogUtils.logDebug(HexDecryptUtils.decrypt(new byte[]{}, 162), Base64DecryptUtils.decrypt(new byte[]{}, 242));
                }

                @Override
                public void onAdVideoSkipped(MMFullScreenInterstitialAd skippedAd) {
                    LogUtils.logDebug(Base64DecryptUtils.decrypt(new byte[]{}, 222), Base64DecryptUtils.decrypt(new byte[]{}, 177));
                }
            });
            // The show runs 500 ms later. At that point it asks the provider for its activity
            // again instead of using the one checked above.
            BackgroundRunner.postDelayed(new Runnable() {
                @Override
                public void run() {
                    ad.showAd(activityProvider.getActivity());
                }
            }, 500L);
        } else {
            LogUtils.logDebug(HexDecryptUtils.decrypt(new byte[]{}, 111), HexDecryptUtils.decrypt(new byte[]{}, 136));
            adInfo.reportError(Base64DecryptUtils.decrypt(new byte[]{}, 74), Base64DecryptUtils.decrypt(new byte[]{}, 58), "", "");
        }
    }

    /**
     * Releases the info, destroys the loaded ad if there is one, and finally removes the ad from
     * AdController by name. A null info does nothing.
     */
    public void destroyAd(AdInfo adInfo) {
        if (adInfo != null) {
            adInfo.release();
            MMFullScreenInterstitialAd ad = this.loadedAds.get(adInfo.getId());
            if (ad != null) {
                this.loadedAds.remove(adInfo.getId());
                ad.onDestroy();
            }
            AdController.getInstance().removeAd(adInfo.getName());
        }
    }

    /**
     * Unlike destroyAd, this neither releases the info nor touches AdController. It removes the
     * entry first and then destroys the ad.
     */
    public void releaseAd(AdInfo adInfo) {
        try {
            int adId = adInfo.getId();
            MMFullScreenInterstitialAd ad = this.loadedAds.get(adId);
            this.loadedAds.remove(adId);
            ad.onDestroy();
        } catch (Exception e) {
            // a missing or already released ad is ignored
        }
    }
}
