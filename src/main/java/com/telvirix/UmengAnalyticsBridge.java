/*
 * Forwards analytics callbacks from AnalyticsDelegate to the MobclickAgent and UMGameAgent SDKs.
 * Location and purchase calls pass straight through, and isEnabled initializes AnalyticsHelper.
 * onEvent does most of the work: it maps the event name to an item name and copies the properties
 * into a parameter map, turning some values into ints. It then adds DeviceInfo fields, passes the
 * map through AnalyticsHelper.buildEventParams, and sends either composed event ids or the plain
 * name. The user-property, session and activity callbacks take no action.
 */
package com.telvirix;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.android.lib.string.decrypt.Base64DecryptUtils;
import com.android.lib.string.decrypt.HexDecryptUtils;
import com.device.DeviceInfo;
import com.umeng.analytics.MobclickAgent;
import com.sdk.analytics.AnalyticsAgent;
import com.umeng.analytics.game.UMGameAgent;

import java.util.HashMap;

import app.analytics.usage.AnalyticsDelegate;
import app.analytics.AnalyticsHelper;
import app.cache.cleanup.LogUtils;

/**
 * Adapter that a caller holding an AnalyticsDelegate uses to reach the SDKs; it keeps no fields,
 * so each call stands alone.
 */
public class UmengAnalyticsBridge extends AnalyticsDelegate {

    @Override
    public void onLocation(double longitude, double latitude, int precision) {
        // Arguments go to setLocation latitude first, the reverse of the order onLocation receives
        // them; precision is dropped.
        MobclickAgent.setLocation(latitude, longitude);
    }

    @Override
    public void onPurchase(double price, String productId, int quantity, double virtualCurrencyAmount, int channel) {
        // Only channel is transformed, through AnalyticsAgent.convertPayType; the other purchase
        // values pass unchanged.
        UMGameAgent.pay(price, productId, quantity, virtualCurrencyAmount, AnalyticsAgent.convertPayType(channel));
    }

    @Override
    public boolean isEnabled(Context context) {
        LogUtils.logDebug(HexDecryptUtils.decrypt(new byte[]{}, 150), HexDecryptUtils.decrypt(new byte[]{}, 1));
        AnalyticsHelper.init(context);
        // AnalyticsHelper.init runs on every call, and the method reports true whatever that init
        // does.
        return true;
    }

    @Override
    public void onUserProperty(Context context, String key, String value) {

    }

    @Override
    public void onSessionStart(Context context, String sessionId) {

    }

    @Override
    public void onEvent(Context context, String name, HashMap<String, String> properties) {
        LogUtils.logDebug(HexDecryptUtils.decrypt(new byte[]{}, 29), Base64DecryptUtils.decrypt(new byte[]{}, 0) + name);
        HashMap<String, Object> eventParams = new HashMap<>();
        // The chain below compares name against six decoded strings, and the first match fixes
        // itemName. With no match it stays empty, which later selects the plain-name send at the
        // end.
        String itemName = "";

        if (name.equals(Base64DecryptUtils.decrypt(new byte[]{}, 197))) {
            itemName = HexDecryptUtils.decrypt(new byte[]{}, 175);
        } else if (name.equals(HexDecryptUtils.decrypt(new byte[]{}, 104))) {
            itemName = Base64DecryptUtils.decrypt(new byte[]{}, 46);
        } else if (name.equals(Base64DecryptUtils.decrypt(new byte[]{}, 43))) {
            itemName = HexDecryptUtils.decrypt(new byte[]{}, 100);
        } else if (name.equals(HexDecryptUtils.decrypt(new byte[]{}, 57))) {
            itemName = Base64DecryptUtils.decrypt(new byte[]{}, 117);
        } else if (name.equals(HexDecryptUtils.decrypt(new byte[]{}, 42))) {
            itemName = Base64DecryptUtils.decrypt(new byte[]{}, 226);
        } else if (name.equals(HexDecryptUtils.decrypt(new byte[]{}, 66))) {
            itemName = HexDecryptUtils.decrypt(new byte[]{}, 39);
        } else {
            itemName = "";
        }

        for (String key : properties.keySet()) {
            // One decoded key is skipped, so it is never copied into eventParams.
            if (HexDecryptUtils.decrypt(new byte[]{}, 40).equals(key)) {
                continue;
            }
            String value = properties.get(key);
            // For matching keys, a value such as "42" is stored as Integer 42, while "4.2" or
            // "abc" makes Integer.valueOf throw and the string is kept. A null or empty value
            // takes the else branch unchanged.
            if (key.contains(Base64DecryptUtils.decrypt(new byte[]{}, 106)) && !TextUtils.isEmpty(value)) {
                // store numeric values as integers
                try {
                    int numberValue = Integer.valueOf(value);
                    eventParams.put(key, numberValue);
                } catch (Exception  e) {
                    eventParams.put(key, value);
                }
            }
            else {
                eventParams.put(key, value);
            }
        }

        // These DeviceInfo entries are put after the properties, so they replace any property with
        // the same key. Android id and region are added only when non-empty.
        eventParams.put(HexDecryptUtils.decrypt(new byte[]{}, 244), DeviceInfo.getAppParam());
        eventParams.put(Base64DecryptUtils.decrypt(new byte[]{}, 241), DeviceInfo.getDeviceParam());
        eventParams.put(HexDecryptUtils.decrypt(new byte[]{}, 205), DeviceInfo.getUserParam());
        if (!TextUtils.isEmpty(DeviceInfo.getAndroidIdParam())) {
            eventParams.put(Base64DecryptUtils.decrypt(new byte[]{}, 139), DeviceInfo.getAndroidIdParam());
        }
        if (!TextUtils.isEmpty(DeviceInfo.getRegionParam())) {
            eventParams.put(HexDecryptUtils.decrypt(new byte[]{}, 172), DeviceInfo.getRegionParam());
        }

        LogUtils.logDebug(HexDecryptUtils.decrypt(new byte[]{}, 197), Base64DecryptUtils.decrypt(new byte[]{}, 62) + name + Base64DecryptUtils.decrypt(new byte[]{}, 50) + itemName + HexDecryptUtils.decrypt(new byte[]{}, 107) + eventParams.toString());


        // The debug line above logs eventParams before buildEventParams reshapes it.
        HashMap<String, Object> mapParams = AnalyticsHelper.buildEventParams(eventParams);


        if (itemName.length() > 0) {
            // Three of the names also send an extra event whose id joins a prefix, a property
            // value, a separator and itemName. A missing property is concatenated as the text
            // "null".
            if (name.equals(Base64DecryptUtils.decrypt(new byte[]{}, 213)) ||  name.equals(Base64DecryptUtils.decrypt(new byte[]{}, 240)) ||name.equals(HexDecryptUtils.decrypt(new byte[]{}, 20))) {
                MobclickAgent.onEventObject(context, HexDecryptUtils.decrypt(new byte[]{}, 193) + properties.get(HexDecryptUtils.decrypt(new byte[]{}, 241)) + Base64DecryptUtils.decrypt(new byte[]{}, 79) + itemName, mapParams);

            }
            String itemName2=properties.get(Base64DecryptUtils.decrypt(new byte[]{}, 144));
            // itemName2 comes from the properties unless itemName contains the decoded substring,
            // in which case a fixed string replaces it.
            if(itemName.contains(HexDecryptUtils.decrypt(new byte[]{}, 52))){
                itemName2 = Base64DecryptUtils.decrypt(new byte[]{}, 246);
            }
            MobclickAgent.onEventObject(context, Base64DecryptUtils.decrypt(new byte[]{}, 153) + properties.get(Base64DecryptUtils.decrypt(new byte[]{}, 168)) + Base64DecryptUtils.decrypt(new byte[]{}, 110) + itemName2+ Base64DecryptUtils.decrypt(new byte[]{}, 238) + itemName, mapParams);
        } else {
            // Events with no mapped item name are sent under their original name.
            MobclickAgent.onEventObject(context, name, mapParams);
        }

    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void onActivityCreated(Activity activity) {

    }

    @Override
    public void onActivityResumed(Activity activity) {

    }

    @Override
    public void onActivityPaused(Activity activity) {

    }

    @Override
    public void onActivityStopped(Activity activity) {

    }


}
