/*
 * Base class for a pay channel. Subclasses supply the type, pay type, unit id, support check and
 * pay flow, and may override the empty lifecycle hooks to follow the host activity. Each channel
 * keeps a ready flag, an optional callback and a fee config loaded on first use. handleResult ends
 * a payment: it calls the channel's callback first, then has SdkFacade save and deliver the
 * result.
 */
package com.nrf.ads;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import app.R;
import app.ads.splash.ActivityHolder;
import app.pay.ConfigParser;
import app.pay.SdkFacade;
import app.pay.SettingsSnapshot;

/**
 * A pay channel. SdkFacade creates each channel and asks {@link #isSupported}; a ready channel
 * registers itself and is then found by its pay type ({@link #getPayType()}, which
 * SettingsSnapshot.copyFrom puts in the order's count). {@link #pay} runs a payment and ends
 * in {@link #handleResult}.
 */
public abstract class PayChannel {

    public interface Callback {
        void onResult(SettingsSnapshot settings);
    }

    /**
     * Only markReady sets it, and nothing here resets it.
     */
    private boolean ready;
    private Callback callback;
    private ConfigParser feeConfig;

    public abstract int getType();

    public abstract int getPayType();

    public abstract String getUnitId();

    public abstract boolean isSupported(Context context);

    public abstract void pay(Activity activity, SettingsSnapshot settings);

    public void onCreate(Activity activity) {
    }

    public void onStart(Activity activity) {
    }

    public void onResume(Activity activity) {
    }

    public void onPause(Activity activity) {
    }

    public void onDestroy(Activity activity) {
    }

    public void onBackPressed(Activity activity) {
    }

    public void onNewIntent(Intent intent) {
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    }

    /** True once the channel is ready to pay. */
    public boolean isReady() {
        return ready;
    }

    /** Marks the channel ready. */
    public void markReady() {
        ready = true;
    }

    /** Whether the channel can run here: it needs its unit id. */
    public boolean canRun(Context context) {
        // Gives false for a null context or a null or empty unit id.
        return context != null && !TextUtils.isEmpty(getUnitId());
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    /** Hands a payment's result to this channel's callback and on to the game. */
    public void handleResult(SettingsSnapshot settings) {
        if (callback != null) {
            callback.onResult(settings);
        }
        // Runs even with no callback set, so the result always reaches SdkFacade.
        SdkFacade.getInstance().saveAndDeliverResult(settings);
    }

    /** The fee items, read once from the file named by the pay_fee_config setting. */
    public ConfigParser getFeeConfig() {
        // Loaded on the first call and reused afterwards, so this channel instance does not see
        // later changes to the config file.
        if (feeConfig == null) {
            Context context = ActivityHolder.getInstance().getContext();
            feeConfig = new ConfigParser();
            feeConfig.loadXmlConfig(context, context.getString(R.string.pay_fee_config));
        }
        return feeConfig;
    }
}
