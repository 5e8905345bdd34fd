/*
 * Lets the game start an order. payOrder or payJson builds a SettingsSnapshot, and start picks the
 * channel that SdkFacade holds for the order's pay type and calls its pay. Both listeners are
 * static and set beforehand. The fail listener's onResult also sees each started order before pay
 * runs, and deliverResult forwards finished results to the result listener. When no channel
 * matches, the order ends at once with error code -1 through SdkFacade.
 */
package com.gamesdk;

import android.app.Activity;

import com.nrf.ads.PayChannel;

import java.util.HashMap;
import java.util.UUID;

import app.ads.splash.ActivityHolder;
import app.cache.cleanup.SharedPrefsUtils;
import app.pay.CarrierUtils;
import app.pay.SdkFacade;
import app.pay.SettingsSnapshot;

/** Starts an order on the channel of its pay type and passes the results to the game. */
public final class GameSdk {
    private static SdkFacade.ResultListener resultListener;
    private static SdkFacade.FailListener failListener;

    private GameSdk() {
    }

    /** The default channel's platform type, -1 when no channel is ready. */
    public static int getMarketType2() {
        PayChannel ad = SdkFacade.getInstance().getDefaultChannel();
        return ad == null ? -1 : ad.getType();
    }

    /** The pay type of the default channel (the one that became ready last), -1 when none. */
    public static int getDefaultPayType2() {
        PayChannel ad = SdkFacade.getInstance().getDefaultChannel();
        return ad == null ? -1 : ad.getPayType();
    }

    /** The SIM's carrier code. */
    public static int getDeviceType() {
        return CarrierUtils.getCarrierType(ActivityHolder.getInstance().getContext());
    }

    public static void setResultListener(SdkFacade.ResultListener listener) {
        resultListener = listener;
    }

    public static void setFailListener(SdkFacade.FailListener listener) {
        failListener = listener;
    }

    /**
     * The arguments land in fields with other names: payType goes into count, goodsId into name
     * and order into hint. start reads count to choose the channel.
     */
    public static void payOrder(int feeIndex, int money, int payType, String goodsId, String order) {
        SettingsSnapshot settings = new SettingsSnapshot();
        settings.setPriority(feeIndex);
        settings.setStatus(money);
        settings.setCount(payType);
        settings.setName(goodsId);
        settings.setHint(order);
        start(settings);
    }

    /** An order given as JSON in SettingsSnapshot's map form. */
    public static void payJson(String json) {
        HashMap<String, String> map = SharedPrefsUtils.jsonToMap(json);
        start(new SettingsSnapshot(map));
    }

    private static void start(SettingsSnapshot settings) {
        // An order without a summary gets a 32-character hex id, a random UUID with its four
        // dashes removed.
        if (settings.getSummary().isEmpty()) {
            settings.setSummary(UUID.randomUUID().toString().replace("-", ""));
        }
        PayChannel channel = SdkFacade.getInstance().getChannel(settings.getCount());
        // Read into a local once, so a concurrent setFailListener cannot swap the listener between
        // the null check and the call.
        SdkFacade.FailListener listener = failListener;
        if (channel == null) {
            if (listener != null) {
                listener.onFail();
            }
            settings.setErrorCode(-1);
            SdkFacade.getInstance().saveAndDeliverResult(settings);
            return;
        }
        // Fills the order from the chosen channel before the listener and the channel see it.
        settings.copyFrom(channel);
        if (listener != null) {
            listener.onResult(settings);
        }
        Activity activity = ActivityHolder.getInstance().getActivity();
        // The activity is passed as is, even when ActivityHolder has none.
        channel.pay(activity, settings);
    }

    /** Hands an order's result to the game. */
    public static void deliverResult(SettingsSnapshot result) {
        SdkFacade.ResultListener listener = resultListener;
        if (listener != null) {
            listener.onResult(result);
        }
    }
}
