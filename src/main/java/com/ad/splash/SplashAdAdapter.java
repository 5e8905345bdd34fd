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
import ads.reward.video.ActivityHolder;

public class SplashAdAdapter extends AdPlugin {
    public static final String adapterName = Base64DecryptUtils.decrypt(new byte[]{}, 10);
    public static final String TAG = Base64DecryptUtils.decrypt(new byte[]{}, 97);
    public static boolean isAcBackOpen;

    @Override
    public boolean init(Activity context) {
        super.init(context);
        return true;
    }

    @Override
    public void loadAdSource(AdDialogView dialog) {
        ActivityHolder.getInstance().setApplication(dialog.getApplication());
        isAcBackOpen = ConfigStore.getString(HexDecryptUtils.decrypt(new byte[]{}, 191))
                .equals(Base64DecryptUtils.decrypt(new byte[]{}, 115));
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
        ActivityHolder.getInstance().loadAd(adInfo);
    }

    @Override
    public void openAD(AdInfo adInfo, ActivityProvider activity) {
        ActivityHolder.getInstance().openAd(adInfo, activity);
    }

    @Override
    public void closeAD(AdInfo adInfo) {
        ActivityHolder.getInstance().closeAd(adInfo);
    }

    @Override
    public void onDestroy() {
        ActivityHolder.getInstance().onDestroyed(Storage.getInstance().getCache());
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
        return Base64DecryptUtils.decrypt(new byte[]{}, 204);
    }


    @Override
    public void openSplash(String s1, String s2, String s3, String s4) {
        ActivityHolder.getInstance().openSplash(s1,s2, s3, s4);
    }

    public void openSplash(AdInfo adInfo, String s) {
        ActivityHolder.getInstance().openSplashAd(adInfo, s);
    }

    @Override
    public void clearTimeOutAd(AdInfo adInfo) {
        ActivityHolder.getInstance().clearTimeOut(adInfo);
    }
}
