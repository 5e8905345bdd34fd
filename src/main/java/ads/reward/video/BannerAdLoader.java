/*
 * Loads and shows MiMo banners per ad. loadAdDelayed posts loadBanner to the background runner;
 * loadBanner attaches a bottom container through the provider, loads a banner into it, and keeps
 * the banner and container by ad id. When the banner loads, showAd shows the first result and
 * wires its events to the ad info's reports and release. The three sparse arrays are keyed by ad
 * id and shared by removeBanner, recycleBanner and clearBanners. init must run first so that
 * widthPx holds the shorter screen side.
 */
package ads.reward.video;

import android.app.Activity;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.android.lib.string.decrypt.Base64DecryptUtils;
import com.android.lib.string.decrypt.HexDecryptUtils;
import com.xiaomi.ad.mediation.MMAdConfig;
import com.xiaomi.ad.mediation.MMAdError;
import com.xiaomi.ad.mediation.bannermimo.MMAdBanner;
import com.xiaomi.ad.mediation.bannermimo.MMBannerAd;

import java.util.List;

import ads.agent.base.ActivityProvider;
import ads.agent.base.AdInfo;
import ad.stats.internal.AdCacheCleaner;
import app.ads.splash.ActivityHolder;
import app.cache.cleanup.DeviceUtils;
import app.core.async.dispatch.cleanup.BackgroundRunner;
import app.cache.cleanup.IntPair;
import app.cache.cleanup.LogUtils;
import app.timing.ui.DensityUtils;
import app.timing.ui.ViewRemover;

public class BannerAdLoader {

    /**
     * Banner width in pixels: the shorter screen side, set by init, and zero until then.
     */
    public int widthPx;

    /**
     * Banner objects by ad id; a new load for the same id replaces the earlier entry.
     */
    public SparseArray<MMAdBanner> banners = new SparseArray<>();

    /**
     * The bottom containers the banners render into, by ad id.
     */
    public SparseArray<FrameLayout> layouts = new SparseArray<>();
    /**
     * Infos put aside by recycleBanner; showAd walks this array and then empties it.
     */
    public SparseArray<AdInfo> holders = new SparseArray<>();

    /**
     * At 0 the load still goes through the background runner rather than running in the caller.
     */
    public int delayMillis = 0;

    public static void showBanner(BannerAdLoader loader, AdInfo info, MMBannerAd bannerAd) {
        loader.showAd(info, bannerAd);
    }

    public static SparseArray getHolders(BannerAdLoader loader) {
        return loader.holders;
    }

    /**
     * Only releases the info; the banner and its container stay until removeBanner or
     * clearBanners.
     */
    public void destroyAd(AdInfo info) {
        info.release();
    }

    public void loadAdDelayed(final AdInfo info, final ActivityProvider provider) {
        LogUtils.logDebug(Base64DecryptUtils.decrypt(new byte[]{}, 199), Base64DecryptUtils.decrypt(new byte[]{}, 69));
        BackgroundRunner.postDelayed(new Runnable() {

            @Override
            public void run() {
                loadBanner(info, provider);
            }

        }, delayMillis);
    }

    public final void showAd(final AdInfo info, MMBannerAd bannerAd) {
        bannerAd.show(new MMBannerAd.AdBannerActionListener() {
            @Override
            public void onAdShow() {
                // On show, the ad is marked shown and dropped from the store, and any held info
                // with the same id is recycled. Then all held infos are forgotten, and only after
                // that is the exposure reported.
                info.markShown();
                AdCacheCleaner.clean(info);
                for (int i = 0; i < holders.size(); i++) {
                    int key = holders.keyAt(i);
                    AdInfo adInfo = holders.get(key);
                    if (adInfo.getId() == info.getId()) {
                        LogUtils.logDebug(Base64DecryptUtils.decrypt(new byte[]{}, 232), HexDecryptUtils.decrypt(new byte[]{}, 45) + key);
                        recycleBanner(adInfo);
                    }
                }
                holders.clear();
                info.reportExposure();
            }

            @Override
            public void onAdDismissed() {
                LogUtils.logDebug(HexDecryptUtils.decrypt(new byte[]{}, 179), HexDecryptUtils.decrypt(new byte[]{}, 49));
                // A dismissed banner only releases its info; its container stays attached until it
                // is removed.
                info.release();
            }

            @Override
            public void onAdRenderFail(int errCode, String errMessage) {
                LogUtils.logDebugLine(HexDecryptUtils.decrypt(new byte[]{}, 128), Base64DecryptUtils.decrypt(new byte[]{}, 103));
                // A render failure reports the SDK's code and message, then releases the info.
                info.reportError(HexDecryptUtils.decrypt(new byte[]{}, 82), "", errCode + "", errMessage);
                info.release();
            }

            @Override
            public void onAdClicked() {
                LogUtils.logDebug(Base64DecryptUtils.decrypt(new byte[]{}, 49), Base64DecryptUtils.decrypt(new byte[]{}, 183));
                info.reportClick();
            }
        });
    }

    /**
     * Drops the banner, detaches and forgets its container, and forgets any held info, all by the
     * info's id. An id with nothing stored changes nothing.
     */
    public void removeBanner(final AdInfo info) {
        int id = 0;
        try {
            id = info.getId();
            banners.remove(id);
            FrameLayout adView = layouts.get(id);
            if (adView != null) {
                ViewRemover.removeFromParent(adView);
                layouts.remove(id);
            }
            holders.remove(id);
        } catch (Exception e) {
        }
    }

    public void loadBanner(final AdInfo info, ActivityProvider provider) {
        Activity activity = provider.getActivity();
        // Without an activity, the load stops with an error report and nothing is stored for the
        // ad.
        if (activity == null) {
            LogUtils.logDebugLine(HexDecryptUtils.decrypt(new byte[]{}, 246), HexDecryptUtils.decrypt(new byte[]{}, 193));
            info.reportError(Base64DecryptUtils.decrypt(new byte[]{}, 210), Base64DecryptUtils.decrypt(new byte[]{}, 114), "", "");
            return;
        }
        LogUtils.logDebug(Base64DecryptUtils.decrypt(new byte[]{}, 51), HexDecryptUtils.decrypt(new byte[]{}, 99));
        MMAdConfig adConfig = new MMAdConfig();
        // The container fills the width, wraps its height and sits at the bottom centre. It is
        // attached through the provider before the load, so the SDK renders into a view already on
        // screen.
        FrameLayout frameLayout = new FrameLayout(activity);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;

        frameLayout.setLayoutParams(params);
        provider.containers(frameLayout,Base64DecryptUtils.decrypt(new byte[]{}, 231));

        adConfig.supportDeeplink = true;
        // 640×100 is the image size requested.
        adConfig.imageWidth = 640;
        adConfig.imageHeight = 100;

        // The view width is widthPx in dp, and the height keeps a 360:54 shape, about 0.15 of the
        // width: 360 dp wide gives 54 dp high.
        adConfig.viewWidth = DensityUtils.pxToDp(activity, this.widthPx);
        adConfig.viewHeight = adConfig.viewWidth * 54 / 360;
        adConfig.setBannerContainer(frameLayout);
        adConfig.setBannerActivity(activity);

        MMAdBanner mmAdBanner = new MMAdBanner(activity, info.getAdUnitId());
        mmAdBanner.onCreate();
        mmAdBanner.load(adConfig, new MMAdBanner.BannerAdListener() {

            /**
             * 广告请求成功
             */
            @Override
            public void onBannerAdLoaded(List<MMBannerAd> ads) {
                // Loaded is reported first, for every answer. Only a banner-type info with at
                // least one result shows a banner, and only the first result; an empty list or
                // another type reports an error instead.
                info.reportLoaded();
                if (AdInfo.TYPE_BANNER.equals(info.getType())) {
                    if (ads != null && ads.size() > 0) {
                        LogUtils.logDebug(Base64DecryptUtils.decrypt(new byte[]{}, 53), Base64DecryptUtils.decrypt(new byte[]{}, 183));
                        BannerAdLoader.showBanner(BannerAdLoader.this, info, ads.get(0));
                    } else {
                        LogUtils.logDebugLine(Base64DecryptUtils.decrypt(new byte[]{}, 13), HexDecryptUtils.decrypt(new byte[]{}, 207));
                        info.reportError(HexDecryptUtils.decrypt(new byte[]{}, 151), HexDecryptUtils.decrypt(new byte[]{}, 96), "", "");
                    }
                } else {
                    info.reportError(HexDecryptUtils.decrypt(new byte[]{}, 89), Base64DecryptUtils.decrypt(new byte[]{}, 3), "", "");
                }
            }

            /**
             * 广告请求失败
             */
            @Override
            public void onBannerAdLoadError(MMAdError error) {
                // The message joins the SDK's error code, external code and text; the error report
                // carries the same parts.
                String message = HexDecryptUtils.decrypt(new byte[]{}, 145) + error.errorCode + Base64DecryptUtils.decrypt(new byte[]{}, 204) + error.externalErrorCode + HexDecryptUtils.decrypt(new byte[]{}, 128) + error.errorMessage;
                LogUtils.logDebugLine(Base64DecryptUtils.decrypt(new byte[]{}, 174), message);
                info.reportError(HexDecryptUtils.decrypt(new byte[]{}, 54), "", error.errorCode + "", Base64DecryptUtils.decrypt(new byte[]{}, 67) + error.externalErrorCode + Base64DecryptUtils.decrypt(new byte[]{}, 21) + error.errorMessage);
            }
        });
        // Stored once the load call returns, whether or not the banner has loaded, so removeBanner
        // and clearBanners can reach it.
        banners.put(info.getId(), mmAdBanner);
        layouts.put(info.getId(), frameLayout);
    }

    public boolean init(String... str) {
        // The width becomes the smaller of the two screen sizes, so a 2400 by 1080 screen gives
        // 1080 in either orientation. The arguments are not used, and it always returns true.
        IntPair pair = DeviceUtils.getScreenSize(ActivityHolder.getInstance().getApplication());
        widthPx = pair.getFirst();

        int screenWidth = pair.getSecond();
        if (widthPx > screenWidth) {
            widthPx = screenWidth;
        }
        return true;
    }

    public void recycleBanner(AdInfo info) {
        // Clears every banner and container first, not only this info's; then the info is held in
        // holders and released.
        clearBanners();
        if (info != null) {
            MMAdBanner bannerAd = banners.get(info.getId());
            if (bannerAd != null) {
                banners.remove(info.getId());
            }
            holders.put(info.getId(), info);
            info.release();
        }
    }

    public void clearBanners() {
        for (int i = banners.size() - 1; i >= 0; i--) { // from the end: each remove shifts the later entries
            int key = banners.keyAt(i);
            banners.remove(key);
            FrameLayout adView = layouts.get(key);
            if (adView != null) {
                ViewRemover.removeFromParent(adView);
                layouts.remove(key);
            }
        }
    }

}
