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

public class AppLaunchTime {
    public SparseArray<MMFullScreenInterstitialAd> containers = new SparseArray<>();
    public boolean application;

    public static boolean setApplication(AppLaunchTime appLaunchTime, boolean value) {
        appLaunchTime.application = value;
        return value;
    }

    public static boolean isApplication(AppLaunchTime appLaunchTime) {
        return appLaunchTime.application;
    }

    public static SparseArray getContainers(AppLaunchTime appLaunchTime) {
        return appLaunchTime.containers;
    }

    public boolean isAvailable(String... args) {
        return true;
    }

    public void loadAd(final AdInfo advertSubview) {
        LogUtils.logDebug(HexDecryptUtils.decrypt(new byte[]{}, 157), Base64DecryptUtils.decrypt(new byte[]{}, 96) + advertSubview.getId());
        final Activity activity = ActivityHolder.getInstance().getActivity();
        if (activity == null) {
            LogUtils.logDebugLine(HexDecryptUtils.decrypt(new byte[]{}, 84), Base64DecryptUtils.decrypt(new byte[]{}, 58));
            advertSubview.reportError(Base64DecryptUtils.decrypt(new byte[]{}, 153), Base64DecryptUtils.decrypt(new byte[]{}, 204), "", "");
            return;
        }
        MMAdConfig adConfig = new MMAdConfig();
        adConfig.supportDeeplink = true;
        adConfig.setInsertActivity(activity);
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
        MMAdFullScreenInterstitial interstitial = new MMAdFullScreenInterstitial(ActivityHolder.getInstance().getApplication(), advertSubview.getAdUnitId());
        interstitial.onCreate();
        interstitial.load(adConfig, new MMAdFullScreenInterstitial.FullScreenInterstitialAdListener() {
            @Override
            public void onFullScreenInterstitialAdLoadError(MMAdError error) {
                LogUtils.logDebug(HexDecryptUtils.decrypt(new byte[]{}, 171), Base64DecryptUtils.decrypt(new byte[]{}, 52) + error.errorCode + Base64DecryptUtils.decrypt(new byte[]{}, 117) + error.toString() + Base64DecryptUtils.decrypt(new byte[]{}, 0) + error.errorMessage);
                advertSubview.reportError(Base64DecryptUtils.decrypt(new byte[]{}, 140), "", error.errorCode + "", Base64DecryptUtils.decrypt(new byte[]{}, 205) + error.externalErrorCode + Base64DecryptUtils.decrypt(new byte[]{}, 247) + error.errorMessage);
            }

            @Override
            public void onFullScreenInterstitialAdLoaded(final MMFullScreenInterstitialAd ad) {
                LogUtils.logDebug(HexDecryptUtils.decrypt(new byte[]{}, 217), HexDecryptUtils.decrypt(new byte[]{}, 166) + advertSubview.getId());
                AppLaunchTime.getContainers(AppLaunchTime.this).put(advertSubview.getId(), ad);
                advertSubview.onReady();
                advertSubview.reportLoaded();
            }
        });
    }

    public void showAd(final AdInfo advertSubview, final ActivityProvider activityProvider) {
        LogUtils.logDebug(Base64DecryptUtils.decrypt(new byte[]{}, 129), Base64DecryptUtils.decrypt(new byte[]{}, 82) + advertSubview.getId());
        final MMFullScreenInterstitialAd ad = this.containers.get(advertSubview.getId());
        if (activityProvider.getActivity() == null) {
            LogUtils.logDebug(HexDecryptUtils.decrypt(new byte[]{}, 9), HexDecryptUtils.decrypt(new byte[]{}, 2));
            advertSubview.reportError(Base64DecryptUtils.decrypt(new byte[]{}, 168), Base64DecryptUtils.decrypt(new byte[]{}, 51), "", "");
            return;
        }
        if (ad != null && activityProvider.getActivity() != null) {
            this.application = false;
            ad.setInteractionListener(new MMFullScreenInterstitialAd.FullScreenInterstitialAdInteractionListener() {
                @Override
                public void onAdClicked(MMFullScreenInterstitialAd clickedAd) {
                    LogUtils.logDebug(HexDecryptUtils.decrypt(new byte[]{}, 45), Base64DecryptUtils.decrypt(new byte[]{}, 129));
                    advertSubview.reportClick();
                }

                @Override
                public void onAdClosed(MMFullScreenInterstitialAd closedAd) {
                    LogUtils.logDebug(HexDecryptUtils.decrypt(new byte[]{}, 35), Base64DecryptUtils.decrypt(new byte[]{}, 188));
                    if (AppLaunchTime.isApplication(AppLaunchTime.this)) {
                        advertSubview.reportClose();
                    }
                    advertSubview.release();
                    AppLaunchTime.getContainers(AppLaunchTime.this).remove(advertSubview.getId());
                    closedAd.onDestroy();
                }

                @Override
                public void onAdRenderFail(MMFullScreenInterstitialAd failedAd, int errorCode, String errorMessage) {
                    LogUtils.logDebug(Base64DecryptUtils.decrypt(new byte[]{}, 175), Base64DecryptUtils.decrypt(new byte[]{}, 84) + errorCode + HexDecryptUtils.decrypt(new byte[]{}, 180) + errorMessage);
                    advertSubview.reportError(Base64DecryptUtils.decrypt(new byte[]{}, 209), "", "" + errorCode, errorMessage);
                    AppLaunchTime.getContainers(AppLaunchTime.this).remove(advertSubview.getId());
                    failedAd.onDestroy();
                }

                @Override
                public void onAdShown(MMFullScreenInterstitialAd shownAd) {
                    LogUtils.logDebug(HexDecryptUtils.decrypt(new byte[]{}, 78), HexDecryptUtils.decrypt(new byte[]{}, 153) + advertSubview.getId());
                    AppLaunchTime.setApplication(AppLaunchTime.this, true);
                    advertSubview.markShown();
                    AdCacheCleaner.clean(advertSubview);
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
            BackgroundRunner.postDelayed2(new Runnable() {
                @Override
                public void run() {
                    ad.showAd(activityProvider.getActivity());
                }
            }, 500L);
        } else {
            LogUtils.logDebug(HexDecryptUtils.decrypt(new byte[]{}, 111), HexDecryptUtils.decrypt(new byte[]{}, 136));
            advertSubview.reportError(Base64DecryptUtils.decrypt(new byte[]{}, 74), Base64DecryptUtils.decrypt(new byte[]{}, 58), "", "");
        }
    }

    public void destroyAd(AdInfo advertSubview) {
        if (advertSubview != null) {
            advertSubview.release();
            MMFullScreenInterstitialAd ad = this.containers.get(advertSubview.getId());
            if (ad != null) {
                this.containers.remove(advertSubview.getId());
                ad.onDestroy();
            }
            AdController.getInstance().removeAd(advertSubview.getName());
        }
    }

    public void releaseAd(AdInfo advertSubview) {
        try {
            int adId = advertSubview.getId();
            MMFullScreenInterstitialAd ad = this.containers.get(adId);
            this.containers.remove(adId);
            ad.onDestroy();
        } catch (Exception e) {
            // a missing or already released ad is ignored
        }
    }
}
