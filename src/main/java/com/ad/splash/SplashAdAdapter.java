/*
 * Adapts the AdPlugin lifecycle onto the MiMoAdHub singleton, which handles loading, opening,
 * closing, splash display and timeout clearing. loadAdSource prepares the hub before any ad work.
 * It gives the hub the dialog's Application, fills the static isAcBackOpen flag from ConfigStore
 * and clears the AdCacheCleaner data. onDestroy hands the Storage cache to the hub before the base
 * plugin tears itself down.
 */
package com.ad.splash;

import android.app.Activity;

import com.android.lib.string.decrypt.Base64DecryptUtils;
import com.android.lib.string.decrypt.HexDecryptUtils;
import com.config.ConfigStore;

import ad.stats.internal.AdCacheCleaner;
import ads.agent.base.ActivityProvider;
import ads.agent.core.plugin.AdDialogView;
import ads.agent.base.AdInfo;
import ads.agent.core.plugin.AdPlugin;
import ads.agent.base.Storage;
import app.cache.cleanup.LogUtils;
import ads.reward.video.MiMoAdHub;

public class SplashAdAdapter extends AdPlugin {
    public static final String adapterName = Base64DecryptUtils.decrypt(new byte[]{}, 10);
    public static final String TAG = Base64DecryptUtils.decrypt(new byte[]{}, 97);
    /**
     * Static, so it is shared by every adapter instance; it is written only in loadAdSource and
     * stays false until that runs.
     */
    public static boolean isAcBackOpen;

    @Override
    public boolean init(Activity context) {
        super.init(context);
        return true;
    }

    @Override
    public void loadAdSource(AdDialogView dialog) {
        // The Application must be set before loadAD or openAD delegate to the same hub instance.
        MiMoAdHub.getInstance().setApplication(dialog.getApplication());
        // The flag is true only when the stored string exactly matches the decoded constant; the
        // comparison is case-sensitive.
        isAcBackOpen = ConfigStore.getString(HexDecryptUtils.decrypt(new byte[]{}, 191))
                .equals(Base64DecryptUtils.decrypt(new byte[]{}, 115));
        // cleanOld runs before cleanAll, with a debug log written between the two calls.
        AdCacheCleaner.cleanOld();
        LogUtils.logDebugPair(Base64DecryptUtils.decrypt(new byte[]{}, 40),
                HexDecryptUtils.decrypt(new byte[]{}, 159));
        AdCacheCleaner.cleanAll();
    }

    @Override
    public void checkAD(AdInfo adInfo) {

    }

    @Override
    public void loadAD(AdInfo adInfo) {
        MiMoAdHub.getInstance().loadAd(adInfo);
    }

    @Override
    public void openAD(AdInfo adInfo, ActivityProvider activity) {
        MiMoAdHub.getInstance().openAd(adInfo, activity);
    }

    @Override
    public void closeAD(AdInfo adInfo) {
        MiMoAdHub.getInstance().closeAd(adInfo);
    }

    @Override
    public void onDestroy() {
        // The hub is torn down first and super.onDestroy runs last, the reverse of init, where
        // super.init runs first.
        MiMoAdHub.getInstance().onDestroyed(Storage.getInstance().getCache());
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        LogUtils.logDebugLine(Base64DecryptUtils.decrypt(new byte[]{}, 130),
                HexDecryptUtils.decrypt(new byte[]{}, 167));
    }

    @Override
    public String getName() {
        // A fresh decode on each call, separate from the adapterName constant.
        return Base64DecryptUtils.decrypt(new byte[]{}, 204);
    }


    @Override
    public void openSplash(String s1, String s2, String s3, String s4) {
        MiMoAdHub.getInstance().openSplash(s1,s2, s3, s4);
    }

    /**
     * An overload, not an override, that takes an AdInfo and routes to the hub's openSplashAd
     * rather than openSplash.
     */
    public void openSplash(AdInfo adInfo, String s) {
        MiMoAdHub.getInstance().openSplashAd(adInfo, s);
    }

    @Override
    public void clearTimeOutAd(AdInfo adInfo) {
        MiMoAdHub.getInstance().clearTimeOut(adInfo);
    }
}
