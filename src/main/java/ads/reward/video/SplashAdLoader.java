/*
 * Loads a mediation-SDK splash ad into a FrameLayout it creates, and passes the SDK's show, click,
 * dismiss, skip and error callbacks to the source AdInfo, or to static AdInfo.track events keyed
 * by adId when there is none. load and loadWithoutListener set sourceAd and then call loadAd. A
 * provider, when given, supplies the activity and receives the container; without one the activity
 * comes from ActivityHolder and the container is attached to a view looked up through Storage. The
 * dismiss, skip and error callbacks and the no-activity path all end in dismiss, which releases or
 * reports and then detaches the container. One shared instance from getInstance holds this state,
 * so each load overwrites the adId, sourceAd and container of the one before.
 */
package ads.reward.video;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.android.lib.string.decrypt.Base64DecryptUtils;
import com.android.lib.string.decrypt.HexDecryptUtils;
import com.xiaomi.ad.mediation.MMAdConfig;
import com.xiaomi.ad.mediation.MMAdError;
import com.xiaomi.ad.mediation.splashad.MMAdSplash;

import app.cache.cleanup.LogUtils;
import app.timing.ui.ViewRemover;
import app.ads.splash.ActivityHolder;
import app.config.remote2.AdSdkHolder;
import ad.stats.internal.AdCacheCleaner;
import ads.agent.base.AdController;
import ads.agent.base.AdInfo;
import ads.agent.base.ActivityProvider;
import ads.agent.base.Storage;

public class SplashAdLoader{



   /**
    * Replaced by a new FrameLayout on each loadAd that finds an activity; dismiss detaches
    * whichever one is current.
    */
   public FrameLayout container;
   public String logPrefix = HexDecryptUtils.decrypt(new byte[]{},228);

   /**
    * When null, every callback falls back to AdInfo.track with adId instead of reporting through
    * an AdInfo.
    */
   public AdInfo sourceAd;
   public String adId;


   public static SplashAdLoader instance;
   /**
    * Created lazily on the first call; every later call returns the same object, whose fields are
    * shared across loads.
    */
   public static SplashAdLoader getInstance(){
       if(instance == null){
           instance = new SplashAdLoader();
       }
       return instance;
   }

    /**
     * Resolves the activity from the provider first, else from ActivityHolder, and with none
     * reports an error and dismisses without contacting the SDK.
     */
    public final void loadAd(String adId, ActivityProvider provider) {
        Activity activity;
        this.adId = adId; // before the no-activity reports below, which carry it
        if (provider != null) {
            activity = provider.getActivity();
        } else {
            activity = ActivityHolder.getInstance().getActivity();
        }
        
        if (activity == null) {
            if (sourceAd != null) {
                sourceAd.reportError(Base64DecryptUtils.decrypt(new byte[]{},72), Base64DecryptUtils.decrypt(new byte[]{},53), "", "");
            } else {
                AdInfo.track(HexDecryptUtils.decrypt(new byte[]{},98), AdInfo.Source.ERROR, this.adId);
            }
            dismiss();
            return;
        }
        
        LogUtils.logDebugLine(HexDecryptUtils.decrypt(new byte[]{},52), logPrefix + HexDecryptUtils.decrypt(new byte[]{},110) + this.adId);
        
        MMAdSplash adSplash = new MMAdSplash(activity, this.adId);
        
        MMAdConfig adConfig = new MMAdConfig();
        adConfig.imageHeight = 1920;
        adConfig.imageWidth = 1080;
        adConfig.supportDeeplink = true;
        adConfig.splashAdTimeOut = 6000;
        adConfig.setSplashActivity(activity);
        
        // Built before the try so it exists even if attaching fails below.
        container = new FrameLayout(activity);
        
        // If attaching throws, the throwable is only printed, setSplashContainer and sloganColor
        // are skipped, and the load below still runs with a config that has no container.
        try {
            if (provider != null) {
                provider.containers(container, Base64DecryptUtils.decrypt(new byte[]{},51));
            } else {
                // Without a listener the container gets a placeholder view and is attached to a shared parent
                View splashView = AdSdkHolder.getInstance().createSplashView(ActivityHolder.getInstance().getContext(), false);
                // createSplashView may return null; the container is then attached empty.
                if (splashView != null) {
                    container.addView(splashView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                }
                
                Storage.getInstance().findView(HexDecryptUtils.decrypt(new byte[]{},226)).addView(container, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            }

            adConfig.setSplashContainer(container);
            adConfig.sloganColor = -1;
        } catch (Throwable e) {
            e.printStackTrace();
        }

        LogUtils.logDebug(Base64DecryptUtils.decrypt(new byte[]{},90), logPrefix + HexDecryptUtils.decrypt(new byte[]{},116));
        
        // The callbacks read sourceAd and adId through the static accessors when they fire, not
        // when load starts, so a later load on the shared instance changes what an earlier ad's
        // callbacks report.
        adSplash.load(adConfig, new MMAdSplash.SplashAdInteractionListener() {
            @Override
            public void onAdDismissed() {
                LogUtils.logDebug(Base64DecryptUtils.decrypt(new byte[]{},166), logPrefix + HexDecryptUtils.decrypt(new byte[]{},67));
                // Dismiss and skip are handled the same way: report a close, then tear down
                // through closeAd.
                if (getSourceAd(SplashAdLoader.this) != null) {
                    getSourceAd(SplashAdLoader.this).reportClose();
                }
                closeAd(SplashAdLoader.this);
            }

            @Override
            public void onAdSkip() {
                LogUtils.logDebug(HexDecryptUtils.decrypt(new byte[]{},232), logPrefix + HexDecryptUtils.decrypt(new byte[]{},141));
                if (getSourceAd(SplashAdLoader.this) != null) {
                    getSourceAd(SplashAdLoader.this).reportClose();
                }
                closeAd(SplashAdLoader.this);
            }

            @Override
            public void onAdClicked() {
                LogUtils.logDebug(Base64DecryptUtils.decrypt(new byte[]{},214), logPrefix + HexDecryptUtils.decrypt(new byte[]{},16));
                if (getSourceAd(SplashAdLoader.this) != null) {
                    getSourceAd(SplashAdLoader.this).reportClick();
                } else {
                    AdInfo.track(HexDecryptUtils.decrypt(new byte[]{},14), AdInfo.Source.CLICK, getAdId(SplashAdLoader.this));
                }
            }

            @Override
            public void onAdShow() {
                LogUtils.logDebug(HexDecryptUtils.decrypt(new byte[]{},99), logPrefix + Base64DecryptUtils.decrypt(new byte[]{},42));
                // Called before the null check, so it also receives null when there is no source
                // ad.
                AdCacheCleaner.clean(getSourceAd(SplashAdLoader.this));
                if (getSourceAd(SplashAdLoader.this) != null) {
                    getSourceAd(SplashAdLoader.this).markShown();
                    getSourceAd(SplashAdLoader.this).reportExposure();
                } else {
                    // Without a source ad a show produces two tracked events, one SHOW and one
                    // EXPOSURE, both keyed by adId.
                    AdInfo.track(HexDecryptUtils.decrypt(new byte[]{},180), AdInfo.Source.SHOW, getAdId(SplashAdLoader.this));
                    AdInfo.track(HexDecryptUtils.decrypt(new byte[]{},14), AdInfo.Source.EXPOSURE, getAdId(SplashAdLoader.this));
                }
            }

            @Override
            public void onError(MMAdError adError) {
                // Logs the SDK's internal code, external code and message together in one line.
                LogUtils.logDebug(Base64DecryptUtils.decrypt(new byte[]{},67), logPrefix + HexDecryptUtils.decrypt(new byte[]{},57) + adError.errorCode + HexDecryptUtils.decrypt(new byte[]{},215) + adError.externalErrorCode + HexDecryptUtils.decrypt(new byte[]{},8) + adError.errorMessage);
                if (getSourceAd(SplashAdLoader.this) != null) {
                    getSourceAd(SplashAdLoader.this).reportError(HexDecryptUtils.decrypt(new byte[]{},90), "", String.valueOf(adError.errorCode), Base64DecryptUtils.decrypt(new byte[]{},165) + adError.externalErrorCode + HexDecryptUtils.decrypt(new byte[]{},86) + adError.errorMessage);
                } else {
                    AdInfo.track(HexDecryptUtils.decrypt(new byte[]{},249), AdInfo.Source.ERROR, getAdId(SplashAdLoader.this));
                }
                // Errors tear down like a dismissal, so the container is removed and the source ad
                // released.
                closeAd(SplashAdLoader.this);
            }
        });
    }


    /**
     * ad must be non-null, since its ad unit id is read before anything else.
     */
    public void load(AdInfo ad, ActivityProvider provider) {
         sourceAd = ad;
         loadAd(ad.getAdUnitId(), provider);
    }

   /**
    * With a source ad it is removed from AdController by name and released; without one only a
    * close event is tracked. In both cases the container is detached.
    */
   public final void dismiss(){
       if (sourceAd != null) {
           AdController.getInstance().removeAd(sourceAd.getName());
           sourceAd.release();
       } else {
           AdInfo.track(HexDecryptUtils.decrypt(new byte[]{},166), AdInfo.Source.CLOSE, adId);
       }
       ViewRemover.removeFromParent(container);
   }

   /**
    * Passes no provider, so loadAd attaches the container to the shared parent found through
    * Storage.
    */
   public void loadWithoutListener(AdInfo ad) {
       sourceAd = ad;
       loadAd(ad.getAdUnitId(), null);
   }

   public void onAdReady(AdInfo ad) {
   }

    /**
     * Static accessors and closeAd let the anonymous listener in loadAd reach this instance's
     * current fields and dismiss.
     */
    public static String getAdId(SplashAdLoader adIdProvider) {
        return adIdProvider.adId;
    }

    public static String getLogPrefix(SplashAdLoader logPrefixProvider) {
        return logPrefixProvider.logPrefix;
    }

    public static AdInfo getSourceAd(SplashAdLoader sourceAdProvider) {
        return sourceAdProvider.sourceAd;
    }

    public static void closeAd(SplashAdLoader receiver) {
        receiver.dismiss();
    }
}
