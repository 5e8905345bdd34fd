/*
 * A singleton that reads channel settings from AdSdkHolder and runs a queue of exit steps. release
 * first finishes the current activity's task stack, then takes a copy of the queue under the lock
 * and clears it. Each step therefore runs once, and steps queued later wait for the next release.
 */
package com.mileren.gamepay;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

import app.ads.splash.ActivityHolder;
import app.config.remote2.AdSdkHolder;

/**
 * The channel's platform side: its settings (app id, key) from the SDK settings, and the app's
 * exit: steps queued with {@link #exitAfter} run once {@link #release} has closed the app's screens.
 */
public final class SdkPlatform {
    private static final SdkPlatform instance = new SdkPlatform();
    private final List<Runnable> exitSteps = new ArrayList<>();

    public static SdkPlatform getInstance() {
        return instance;
    }

    /** The channel setting under the key, "" when there is none. */
    public String getString(String key) {
        return AdSdkHolder.getInstance().getString(key);
    }

    /** Queues a step to run after the release. */
    public synchronized void exitAfter(Runnable step) {
        exitSteps.add(step);
    }

    /** Closes the current screen's task, then runs the queued exit steps. */
    public void release() {
        Activity activity = ActivityHolder.getInstance().getActivity();
        if (activity != null) {
            activity.finishAffinity();
        }
        List<Runnable> steps;
        synchronized (this) {
            // Copying and clearing under the lock, then running outside it, lets a step call
            // exitAfter without changing the list being iterated.
            steps = new ArrayList<>(exitSteps);
            exitSteps.clear();
        }
        for (Runnable step : steps) {
            step.run();
        }
    }
}
