/*
 * Adapts the app's analytics interface to MobclickAgent and UMGameAgent calls, mostly by plain
 * forwarding. Setup runs in two stages: applicationOnCreate pre-initialises with an app key from
 * manifest meta-data and a channel, and init runs the helper once and sets the inited flag.
 * Activity lifecycle callbacks report only after that flag is set, but page, profile, event and
 * game calls forward whether or not init has run. The event overloads all funnel into the
 * map-based event method, which reshapes parameters before sending. Payment calls remap their
 * channel through convertPayType.
 */
package com.sdk.analytics;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.android.lib.string.decrypt.Base64DecryptUtils;
import com.android.lib.string.decrypt.HexDecryptUtils;
import com.device.DeviceInfo;
import com.umeng.analytics.MobclickAgent;
import com.umeng.analytics.game.UMGameAgent;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.commonsdk.statistics.common.DeviceConfig;

import java.util.HashMap;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

import app.core.analytics.AnalyticsAdapter;
import app.analytics.AnalyticsHelper;
import app.cache.cleanup.LogUtils;
import app.core.async.dispatch.cleanup.SystemUtils;

public class AnalyticsAgent extends AnalyticsAdapter {

    /**
     * Set by init and never cleared; until then onResume, onPause and onDestroy return without
     * reporting anything.
     */
    private boolean inited = false;


    /**
     * Returns a two-slot array: the general device ID first, then the MAC address. With a null
     * context, or if either lookup throws, the unfilled slots stay null, so callers must
     * null-check both.
     */
    public static String[] getTestDeviceInfo(Context context) {
        String[] deviceInfo = new String[2];
        if (context != null) {
            try {
                deviceInfo[0] = DeviceConfig.getDeviceIdForGeneral(context);
                deviceInfo[1] = DeviceConfig.getMac(context);
            } catch (Exception e) {
            }
        }
        return deviceInfo;
    }

    @Override
    public void applicationAttachBaseContext(Application app) {
    }

    @Override
    public void applicationOnCreate(Application app) {
        // The app key is read from the application's manifest meta-data under a decoded key name,
        // and the channel comes from DeviceInfo; both go to UMConfigure.preInit without any check.
        String appKey = SystemUtils.getMetaDataString(app, HexDecryptUtils.decrypt(new byte[]{}, 235));
        String channel = DeviceInfo.getAppIdentifier();
        UMConfigure.preInit(app, appKey, channel);
    }

    @Override
    public void onCreate(Activity activity) {
    }

    @Override
    public void onResume(Activity activity) {
        if (!inited) return;
        MobclickAgent.onResume(activity);
    }

    @Override
    public void onPause(Activity activity) {
        if (!inited) return;
        MobclickAgent.onPause(activity);
    }

    @Override
    public void onDestroy(Activity activity) {
        if (!inited) return;
        // Once inited, this reports a process kill on every activity destroy, not only the last
        // one.
        MobclickAgent.onKillProcess(activity);
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    }

    @Override
    public void setDebugMode(boolean debugMode) {
    }

    @Override
    public boolean init(Context context) {
        // Guarding the helper call makes repeated init calls harmless: only the first reaches
        // AnalyticsHelper.init, and every call reports success.
        if (!inited) AnalyticsHelper.init(context);
        inited = true;
        return true;
    }

    @Override
    public void setFirstLaunchEvent(Context context, List<String> list) {
        MobclickAgent.setFirstLaunchEvent(context, list);
    }

    @Override
    public void onPageStart(String pageName) {
        MobclickAgent.onPageStart(pageName);
    }

    @Override
    public void onPageEnd(String pageName) {
        MobclickAgent.onPageEnd(pageName);
    }

    @Override
    public void profileSignIn(String userID) {
        MobclickAgent.onProfileSignIn(userID);
    }

    @Override
    public void profileSignIn(String provider, String userID) {
        MobclickAgent.onProfileSignIn(provider, userID);
    }

    @Override
    public void profileSignOff() {
        MobclickAgent.onProfileSignOff();
    }

    @Override
    public void setOpenGLContext(GL10 gl) {
    }


    @Override
    public void event(Context context, String eventID) {
        // The cast selects the map overload, since a bare null would be ambiguous against the
        // String overload.
        event(context, eventID, (HashMap<String, String>) null);
    }

    @Override
    public void event(Context context, String eventID, String arg) {
        HashMap<String, String> params = new HashMap<>();
        // The event ID itself becomes the only parameter key, so event(ctx, "x", "y") sends event
        // x with {x=y}.
        params.put(eventID, arg);
        event(context, eventID, params);
    }

    @Override
    public void event(Context context, String event, HashMap<String, String> args) {
        // Parameters are rebuilt as an Object-valued map so that one value can later be replaced
        // by an Integer.
        HashMap<String, Object> eventParams = AnalyticsHelper.buildStringParams(args);
        LogUtils.logDebug(Base64DecryptUtils.decrypt(new byte[]{}, 227), Base64DecryptUtils.decrypt(new byte[]{}, 92) + event + Base64DecryptUtils.decrypt(new byte[]{}, 130) + eventParams);
        // Only for one specific event name that carries a specific key is a string parameter
        // turned into an Integer.
        if (TextUtils.equals(event, Base64DecryptUtils.decrypt(new byte[]{}, 179)) && eventParams.containsKey(HexDecryptUtils.decrypt(new byte[]{}, 118))) {
            try {
                String value = (String) eventParams.get(HexDecryptUtils.decrypt(new byte[]{}, 18));
                // The remove runs before parseInt, so a non-numeric or null value leaves the entry
                // removed and nothing added. A non-String value fails at the cast and leaves the
                // map unchanged. Either failure is only printed.
                eventParams.remove(Base64DecryptUtils.decrypt(new byte[]{}, 212));
                eventParams.put(HexDecryptUtils.decrypt(new byte[]{}, 86), Integer.parseInt(value));
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }

        // An empty parameter map is sent as null rather than as an empty map.
        if (eventParams.size() == 0) {
            MobclickAgent.onEventObject(context, event, null);
        } else {
            MobclickAgent.onEventObject(context, event, eventParams);
        }
    }

    @Override
    public void eventValue(Context context, String id, HashMap<String, String> args, int value) {
        MobclickAgent.onEventValue(context, id, args, value);
    }

    /**
     * Maps the app's pay channel into 1..99. Values 1–29 shift up by 20, so 5 becomes 25. Values
     * 100–149 shift down by 50, so 120 becomes 70. Anything else, such as 0, 30 or 150, becomes 1.
     */
    public static int convertPayType(int payType) {
        int type = 1;
        if (payType >= 1 && payType <= 29) {
            type = payType + 20;
        } else if (payType >= 100 && payType < 150) {
            type = payType + 50 - 100;
        }
        if (type <= 0 || type >= 100) {
            type = 1;
        }
        return type;
    }

    @Override
    public void buy(String item, int number, double priceInYuan) {
        UMGameAgent.buy(item, number, priceInYuan);
    }

    @Override
    public void use(String item, int number, double priceInYuan) {
        UMGameAgent.use(item, number, priceInYuan);
    }

    @Override
    public void bonus(String item, int number, double priceInYuan, int trigger) {
        UMGameAgent.bonus(item, number, priceInYuan, trigger);
    }

    @Override
    public void bonus(double coinNum, int trigger) {
        UMGameAgent.bonus(coinNum, trigger);
    }

    @Override
    public void pay(double priceInYuan, double coinNum, int channel) {
        // The raw channel is remapped before reporting.
        UMGameAgent.pay(priceInYuan, coinNum, convertPayType(channel));
    }

    @Override
    public void pay(double priceInYuan, String item, int number, double priceInFen, int channel) {
        UMGameAgent.pay(priceInYuan, item, number, priceInFen, convertPayType(channel));
    }

    @Override
    public void startLevel(String levelName) {
        UMGameAgent.startLevel(levelName);
    }

    @Override
    public void finishLevel(String levelName, String extra) {
        // The extra argument is dropped; only the level name is reported.
        UMGameAgent.finishLevel(levelName);
    }

    @Override
    public void failLevel(String levelName, String cause) {
        // The cause is dropped; only the level name is reported.
        UMGameAgent.failLevel(levelName);
    }

    @Override
    public void setPlayerLevel(int level) {
        UMGameAgent.setPlayerLevel(level);
    }
}
