/*
 * Each Validator method is passed on to StatsTracker under the names the interface uses. adInfos
 * must run first: it reads the stats switch, starts a new day's counts if needed and builds the
 * splash ad config. Before it runs, enabled is false and recordImpression does nothing.
 */
package app.promo.splash;

import android.widget.FrameLayout;

import com.razerdp.annotations.modules.ServiceImpl;

import app.core.ui.version.listener.callback.Validator;

@ServiceImpl
public class SplashServiceImpl implements Validator {
    public SplashAdManager adManager;

    @Override
    public boolean adWidth() {
        return StatsTracker.enabled;
    }

    @Override
    public void enabled(int count, String key, String val) {
        StatsTracker.recordImpression(count, key, val);
    }

    @Override
    public void getLabel(FrameLayout window) {
        StatsTracker.applyLayoutSize(window);
    }

    @Override
    public void adInfos() {
        StatsTracker.initialize();
        StatsTracker.resetIfNewDay();
        adManager = new SplashAdManager();
        adManager.init();
    }

    @Override
    public boolean bindViews(String rawData) {
        return StatsTracker.isSpecialKey(rawData);
    }

    @Override
    public boolean application(boolean val, String rawData, String extra) {
        return StatsTracker.shouldShow(val, rawData, extra);
    }

    @Override
    public int containers(String rawData) {
        return StatsTracker.getCount(rawData);
    }
}
