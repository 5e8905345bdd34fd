/*
 * Shows a two-button payment popup that hands each order to one of two other payment channels, 10
 * on the left button and 11 on the right, both looked up in SdkFacade; this channel does not pay
 * by itself. isSupported registers the channel with SdkFacade and marks it ready once canRun
 * passes. pay then builds the dialog with createDialog, wires each button through
 * showRechargePopup and showPayPopup, and shows the dialog only when both target channels are
 * ready. Showing the dialog, clicking a button and closing it each send a tracking event built
 * from PayManager's order temp info and DeviceInfo flags. Closing reports result code 2 through
 * handleResult, and a result from either target channel dismisses the dialog.
 */
package com.ralsarix;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.android.lib.string.decrypt.Base64DecryptUtils;
import com.android.lib.string.decrypt.HexDecryptUtils;
import com.gamesdk.GameSdk;
import com.n.analytics.EventTracker;
import com.nrf.ads.PayChannel;
import com.device.DeviceInfo;

import java.util.HashMap;
import java.util.Map;

import app.pay.PayManager;
import app.pay.PayPopupDialog;
import app.pay.SdkFacade;
import app.pay.SettingsSnapshot;
import app.ads.splash.ActivityHolder;
import app.cache.cleanup.LogUtils;
import app.cache.cleanup.SharedPrefsUtils;

/**
 * 支付弹窗任务
 */
public class OrderPopupTask extends PayChannel {

    public static  final String EMPTY_TAG=null;
    /**
     * Returned by getType; PAY_TYPE below is what getPayType returns.
     */
    public static  final int DEFAULT_TYPE=2;
    public static final int PAY_TYPE=13;
    /**
     * Readiness check with lazy registration: once isReady is true, the method returns true
     * without calling canRun again. Otherwise canRun decides, and on success the channel is
     * registered with SdkFacade before markReady, so it is already in SdkFacade when isReady first
     * reports true. A failed check registers nothing and can be retried later.
     */
    @Override
    public boolean isSupported(Context context) {
        if (isReady()) {
            return true;
        } else {
            boolean ready = canRun(context);
            if (ready) {
                SdkFacade.getInstance().registerChannel(this);
                markReady();
                return true;
            } else {
                return false;
            }
        }
    }

    /**
     * Fixed channel type 2, the same for every instance.
     */
    @Override
    public int getType() {
        return DEFAULT_TYPE;
    }

    /**
     * Pay type 13 differs from channels 10 and 11, which this popup forwards orders to.
     */
    @Override
    public int getPayType() {
        return PAY_TYPE;
    }

    /**
     * The unit id is decoded from a fixed index on each call; nothing is cached in the instance.
     */
    @Override
    public String getUnitId() {
        return Base64DecryptUtils.decrypt(new byte[]{}, 0);
    }

    /**
     * Entry point for an order. The activity argument is not used; the dialog and all events use
     * the activity held by ActivityHolder. If neither target channel is ready, the method returns
     * without showing anything and without calling handleResult.
     */
    @Override
    public void pay(Activity activity, SettingsSnapshot settings) {
        // A channel that isSupported never readied reports error code -2 through handleResult and
        // returns before any dialog is created.
        if (!isReady()) {
            settings.setErrorCode(-2);
            handleResult(settings);
            return;
        }
        // The dialog has to exist before the two show methods run, because each one attaches its
        // button listener to this instance.
        PayPopupDialog progressDialog = createDialog(settings);
        // Each helper returns true only when its target channel, 11 here and 10 in the next call,
        // is in SdkFacade and ready. A ready channel gets its callback and button listener as a
        // side effect, even when the dialog is never shown.
        boolean payReady = showPayPopup(progressDialog,settings);
        boolean rechargeReady = showRechargePopup(progressDialog,settings);
        // The dialog appears only when both buttons lead to a ready channel.
        if (payReady&&rechargeReady) {
            progressDialog.show();
            // Temp info is read after show(). When it is null or empty, the dialog stays up but no
            // show event is sent.
            HashMap<String, String> orderTempInfo = PayManager.getInstance().getOrderTempInfo();
            if (orderTempInfo != null && !orderTempInfo.isEmpty()) {
                Map<String, Object> params = new HashMap();
                // The event carries the VPN flag and package key from DeviceInfo, then five order
                // fields copied from temp info. A field missing from temp info is stored as null,
                // which HashMap allows.
                String isVpn = DeviceInfo.getVpnConnectedFlag();
                params.put(HexDecryptUtils.decrypt(new byte[]{}, 200), isVpn);
                String uniqueCode = DeviceInfo.getPackageKey();
                params.put(HexDecryptUtils.decrypt(new byte[]{}, 39), uniqueCode);
                Object channelCode = orderTempInfo.get(Base64DecryptUtils.decrypt(new byte[]{}, 107));
                params.put(HexDecryptUtils.decrypt(new byte[]{}, 145), channelCode);
                Object storeName = orderTempInfo.get(HexDecryptUtils.decrypt(new byte[]{}, 74));
                params.put(HexDecryptUtils.decrypt(new byte[]{}, 137), storeName);
                Object storePkg = orderTempInfo.get(Base64DecryptUtils.decrypt(new byte[]{}, 144));
                params.put(HexDecryptUtils.decrypt(new byte[]{}, 30), storePkg);
                Object orderNo = orderTempInfo.get(Base64DecryptUtils.decrypt(new byte[]{}, 76));
                params.put(Base64DecryptUtils.decrypt(new byte[]{}, 173), orderNo);
                Object orderStatus = orderTempInfo.get(HexDecryptUtils.decrypt(new byte[]{}, 225));
                params.put(HexDecryptUtils.decrypt(new byte[]{}, 124), orderStatus);
                //透传信息
                String extraJson = orderTempInfo.get(Base64DecryptUtils.decrypt(new byte[]{}, 64));
                // Extra JSON is merged last, so any of its keys that match a field above replace
                // that field. A parse error is logged, and the event is still sent without the
                // extras.
                if (extraJson != null && extraJson.length() > 0) {
                    try {
                        Map<String, String> extraMap = SharedPrefsUtils.jsonToMap(extraJson);
                        params.putAll(extraMap);
                    } catch (Exception e) {
                        String errorMsg = Base64DecryptUtils.decrypt(new byte[]{}, 3) + e.toString();
                        LogUtils.logDebugPair(HexDecryptUtils.decrypt(new byte[]{}, 77), errorMsg);
                    }
                }
                //上报显示
                EventTracker.getInstance().event(ActivityHolder.getInstance().getActivity(), HexDecryptUtils.decrypt(new byte[]{}, 41), params);
            }
        }else if(payReady||rechargeReady){
            // Exactly one channel is ready, so the dialog is skipped and the order goes straight
            // to GameSdk with that channel's number. For example, payReady false and rechargeReady
            // true gives !payReady true, so 10 is passed; payReady true gives 11.
            GameSdk.payOrder(settings.getPriority(), settings.getStatus(), !payReady?10:11,settings.getName(), settings.getHint());
        }
    }

    /**
     * Builds the popup on the ActivityHolder activity from the status and label in settings, then
     * finds the close control by resource name within DeviceInfo's package. It first looks for an
     * ImageButton under one name and, if none is found, an ImageView under a second name. Both
     * close handlers report a close event, set error code 2, call handleResult and dismiss.
     * Progress is applied last.
     */
    public final PayPopupDialog createDialog(SettingsSnapshot settings) {
        PayPopupDialog progressDialog = new PayPopupDialog(ActivityHolder.getInstance().getActivity(), settings.getStatus(), settings.getLabel());
        // Not cancelable, so the back key and outside touches do not close the dialog. Closing
        // goes through the close handler, which reports the result, or through a target channel's
        // callback.
        progressDialog.setCancelable(false);
        progressDialog.setTitle(HexDecryptUtils.decrypt(new byte[]{}, 61));

        // Views cannot be found without a window, so the method returns null at this point: no
        // listener is attached and no progress is set.
        if (progressDialog.getWindow() == null) return null;
        Window dialogWindow = progressDialog.getWindow();
        Resources resources = ActivityHolder.getInstance().getActivity().getResources();
        String packageName = DeviceInfo.getPackageName();
        // getIdentifier returns 0 for an unknown name. When no ImageButton is found this way, the
        // else branch tries the second resource name.
        ImageButton imgClose = dialogWindow.findViewById(resources.getIdentifier(Base64DecryptUtils.decrypt(new byte[]{}, 197), Base64DecryptUtils.decrypt(new byte[]{}, 92), packageName));
        if (imgClose != null) {
            imgClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //上报关闭
                    HashMap<String, String> orderTempInfo = PayManager.getInstance().getOrderTempInfo();
                    if (orderTempInfo != null && !orderTempInfo.isEmpty()) {
                        Map<String, Object> params = new HashMap();
                        String isVpn = DeviceInfo.getVpnConnectedFlag();
                        params.put(HexDecryptUtils.decrypt(new byte[]{}, 230), isVpn);
                        String uniqueCode = DeviceInfo.getPackageKey();
                        params.put(Base64DecryptUtils.decrypt(new byte[]{}, 175), uniqueCode);
                        Object channelCode = orderTempInfo.get(Base64DecryptUtils.decrypt(new byte[]{}, 92));
                        params.put(Base64DecryptUtils.decrypt(new byte[]{}, 87), channelCode);
                        Object storeName = orderTempInfo.get(HexDecryptUtils.decrypt(new byte[]{}, 94));
                        params.put(Base64DecryptUtils.decrypt(new byte[]{}, 234), storeName);
                        Object storePkg = orderTempInfo.get(HexDecryptUtils.decrypt(new byte[]{}, 101));
                        params.put(HexDecryptUtils.decrypt(new byte[]{}, 216), storePkg);
                        Object orderNo = orderTempInfo.get(Base64DecryptUtils.decrypt(new byte[]{}, 135));
                        params.put(HexDecryptUtils.decrypt(new byte[]{}, 27), orderNo);
                        Object orderStatus = orderTempInfo.get(HexDecryptUtils.decrypt(new byte[]{}, 99));
                        params.put(Base64DecryptUtils.decrypt(new byte[]{}, 166), orderStatus);
                        // Unlike the show event in pay, the close event also carries the goods id
                        // field from temp info.
                        Object goodId = orderTempInfo.get(HexDecryptUtils.decrypt(new byte[]{}, 191));
                        params.put(HexDecryptUtils.decrypt(new byte[]{}, 96), goodId);
                        //透传信息
                        String extraJson = orderTempInfo.get(Base64DecryptUtils.decrypt(new byte[]{}, 79));
                        if (extraJson != null && extraJson.length() > 0) {
                            try {
                                Map<String, String> extraMap = SharedPrefsUtils.jsonToMap(extraJson);
                                params.putAll(extraMap);
                            } catch (Exception e) {
                                String errorMsg = Base64DecryptUtils.decrypt(new byte[]{}, 173) + e.toString();
                                LogUtils.logDebugPair(Base64DecryptUtils.decrypt(new byte[]{}, 4), errorMsg);
                            }
                        }
                        EventTracker.getInstance().event(ActivityHolder.getInstance().getActivity(), HexDecryptUtils.decrypt(new byte[]{}, 151), params);
                    }

                    // The settings object passed to pay is changed in place, and code 2 is
                    // reported before the dialog is dismissed.
                    settings.setErrorCode(2);
                    handleResult(settings);
                    progressDialog.dismiss();
                }
            });
        } else {
            // Fallback lookup of the close control under a second resource name, typed as
            // ImageView. This branch logs a debug line whether or not the view is found.
            Window dialogWindow1 = progressDialog.getWindow();
            Resources resources1 = ActivityHolder.getInstance().getActivity().getResources();
            String packageName1 = DeviceInfo.getPackageName();
            ImageView imgClose1 = dialogWindow1.findViewById(resources1.getIdentifier(HexDecryptUtils.decrypt(new byte[]{}, 217), Base64DecryptUtils.decrypt(new byte[]{}, 253), packageName1));
            LogUtils.logDebugLine(HexDecryptUtils.decrypt(new byte[]{}, 206), HexDecryptUtils.decrypt(new byte[]{}, 148));
            if (imgClose1 != null) {
                imgClose1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Logs the click, then follows the same close flow as the ImageButton
                        // handler: a close event with goods id and extras, code 2, handleResult
                        // and dismiss.
                        LogUtils.logDebugLine(HexDecryptUtils.decrypt(new byte[]{}, 205), Base64DecryptUtils.decrypt(new byte[]{}, 136));
                        //上报关闭
                        HashMap<String, String> orderTempInfo = PayManager.getInstance().getOrderTempInfo();
                        if (orderTempInfo != null && !orderTempInfo.isEmpty()) {
                            Map<String, Object> params = new HashMap();
                            String isVpn = DeviceInfo.getVpnConnectedFlag();
                            params.put(HexDecryptUtils.decrypt(new byte[]{}, 126), isVpn);
                            String uniqueCode = DeviceInfo.getPackageKey();
                            params.put(Base64DecryptUtils.decrypt(new byte[]{}, 19), uniqueCode);
                            Object channelCode = orderTempInfo.get(HexDecryptUtils.decrypt(new byte[]{}, 77));
                            params.put(Base64DecryptUtils.decrypt(new byte[]{}, 7), channelCode);
                            Object storeName = orderTempInfo.get(HexDecryptUtils.decrypt(new byte[]{}, 174));
                            params.put(HexDecryptUtils.decrypt(new byte[]{}, 21), storeName);
                            Object storePkg = orderTempInfo.get(Base64DecryptUtils.decrypt(new byte[]{}, 180));
                            params.put(Base64DecryptUtils.decrypt(new byte[]{}, 100), storePkg);
                            Object orderNo = orderTempInfo.get(HexDecryptUtils.decrypt(new byte[]{}, 192));
                            params.put(HexDecryptUtils.decrypt(new byte[]{}, 244), orderNo);
                            Object orderStatus = orderTempInfo.get(HexDecryptUtils.decrypt(new byte[]{}, 35));
                            params.put(HexDecryptUtils.decrypt(new byte[]{}, 131), orderStatus);
                            Object goodId = orderTempInfo.get(HexDecryptUtils.decrypt(new byte[]{}, 38));
                            params.put(Base64DecryptUtils.decrypt(new byte[]{}, 109), goodId);

                            //透传信息
                            String extraJson = orderTempInfo.get(HexDecryptUtils.decrypt(new byte[]{}, 90));
                            if (extraJson != null && extraJson.length() > 0) {
                                try {
                                    Map<String, String> extraMap = SharedPrefsUtils.jsonToMap(extraJson);
                                    params.putAll(extraMap);
                                } catch (Exception e) {
                                    String errorMsg = Base64DecryptUtils.decrypt(new byte[]{}, 70) + e.toString();
                                    LogUtils.logDebugPair(HexDecryptUtils.decrypt(new byte[]{}, 140), errorMsg);
                                }
                            }
                            EventTracker.getInstance().event(ActivityHolder.getInstance().getActivity(), HexDecryptUtils.decrypt(new byte[]{}, 42), params);
                        }

                        settings.setErrorCode(2);
                        handleResult(settings);
                        progressDialog.dismiss();

                    }
                });
            }
        }
        // Reached only when the window exists. The dialog takes its progress from settings after
        // both close paths have been wired.
        progressDialog.setProgress(settings.getProgress());
        return progressDialog;
    }

    /**
     * Wires the left button to channel 10. It returns false, leaving the dialog untouched, when
     * the channel is absent or not ready. The callback set on channel 10 ignores the result it
     * receives and only dismisses this dialog. A click places an order through PayManager and then
     * sends a click event tagged with goods type 10.
     */
    public final boolean showRechargePopup(PayPopupDialog progressDialog, SettingsSnapshot settings) {
        PayChannel channel = SdkFacade.getInstance().getChannel(10);
        if (channel != null && channel.isReady()) {
            channel.setCallback(new PayChannel.Callback() {
                @Override
                public void onResult(SettingsSnapshot settings) {
                    if(progressDialog!=null){
                        progressDialog.dismiss();
                    }
                }
            });
            // The order uses a separate snapshot built from the map form of settings, with level 2
            // and count 10. Count carries the same number as the channel looked up above.
            final SettingsSnapshot orderSettings = new SettingsSnapshot(SettingsSnapshot.toMap(settings));
            orderSettings.setLevel(2);
            orderSettings.setCount(10);
            progressDialog.setLeftListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Priority, status, count, name and hint come from the snapshot, but label is
                    // read from the original settings at click time. Extras are copied in last, so
                    // an extra whose key matches a fixed field replaces it.
                    Map<String, Object> params=new HashMap<>();
                    Integer priority=orderSettings.getPriority();
                    params.put(HexDecryptUtils.decrypt(new byte[]{}, 93),priority);
                    Integer status=orderSettings.getStatus();
                    params.put(Base64DecryptUtils.decrypt(new byte[]{}, 19),status);
                    String label=settings.getLabel();
                    params.put(Base64DecryptUtils.decrypt(new byte[]{}, 246),label);
                    Integer count=orderSettings.getCount();
                    params.put(HexDecryptUtils.decrypt(new byte[]{}, 194),count);
                    String nameValue=orderSettings.getName();
                    params.put(Base64DecryptUtils.decrypt(new byte[]{}, 127),nameValue);
                    String hint=orderSettings.getHint();
                    params.put(HexDecryptUtils.decrypt(new byte[]{}, 28),hint);
                    HashMap<String, String> extras = orderSettings.getExtras();
                    if(extras!=null&&!extras.isEmpty()){
                        for(String key:extras.keySet()){
                            params.put(key,extras.get(key));
                        }
                    }
                    // The order is placed before the event is built. An empty temp info map skips
                    // only the click event, not the order.
                    PayManager.getInstance().orderPay(params);

                    /**------------事件上报---------------*/
                    HashMap<String, String> orderTempInfo = PayManager.getInstance().getOrderTempInfo();
                    if (orderTempInfo != null && !orderTempInfo.isEmpty()) {
                        // Same device and order fields as the show event, plus a goods type field.
                        Map<String, Object> eventParams = new HashMap();
                        String isVpn = DeviceInfo.getVpnConnectedFlag();
                        eventParams.put(Base64DecryptUtils.decrypt(new byte[]{}, 77), isVpn);
                        String uniqueCode = DeviceInfo.getPackageKey();
                        eventParams.put(HexDecryptUtils.decrypt(new byte[]{}, 13), uniqueCode);
                        Object channelCode = orderTempInfo.get(HexDecryptUtils.decrypt(new byte[]{}, 145));
                        eventParams.put(Base64DecryptUtils.decrypt(new byte[]{}, 62), channelCode);
                        Object storeName = orderTempInfo.get(HexDecryptUtils.decrypt(new byte[]{}, 246));
                        eventParams.put(Base64DecryptUtils.decrypt(new byte[]{}, 143), storeName);
                        Object storePkg = orderTempInfo.get(HexDecryptUtils.decrypt(new byte[]{}, 203));
                        eventParams.put(Base64DecryptUtils.decrypt(new byte[]{}, 234), storePkg);
                        Object orderNo = orderTempInfo.get(Base64DecryptUtils.decrypt(new byte[]{}, 167));
                        eventParams.put(HexDecryptUtils.decrypt(new byte[]{}, 159), orderNo);
                        Object orderStatus = orderTempInfo.get(HexDecryptUtils.decrypt(new byte[]{}, 150));
                        eventParams.put(Base64DecryptUtils.decrypt(new byte[]{}, 126), orderStatus);
                        //商品类型
                        String typeStr=String.valueOf(10);
                        eventParams.put(Base64DecryptUtils.decrypt(new byte[]{}, 1), typeStr);
                        //透传信息
                        String extraJson = orderTempInfo.get(HexDecryptUtils.decrypt(new byte[]{}, 237));
                        if (extraJson != null && extraJson.length() > 0) {
                            try {
                                Map<String, String> extraMap = SharedPrefsUtils.jsonToMap(extraJson);
                                eventParams.putAll(extraMap);
                            } catch (Exception e) {
                                String errorMsg = Base64DecryptUtils.decrypt(new byte[]{}, 111) + e.toString();
                                LogUtils.logDebugPair(Base64DecryptUtils.decrypt(new byte[]{}, 152), errorMsg);
                            }
                        }
                        //上报点击
                        EventTracker.getInstance().event(ActivityHolder.getInstance().getActivity(), HexDecryptUtils.decrypt(new byte[]{}, 106), eventParams);
                    }
                }
            });

            // True means only that channel 10 is ready and the left button is wired; the dialog is
            // not shown here.
            return true;


        } else {
            return false;
        }
    }

    /**
     * Mirror of showRechargePopup for channel 11 and the right button. The channel callback again
     * only dismisses the dialog. The snapshot gets level 2 and count 11. A click places the order
     * through PayManager and then sends a click event with goods type 11, using its own keys from
     * the decrypt utilities.
     */
    public final boolean  showPayPopup(PayPopupDialog progressDialog,SettingsSnapshot settings) {
        PayChannel channel = SdkFacade.getInstance().getChannel(11);
        if (channel != null && channel.isReady()) {
            channel.setCallback(new PayChannel.Callback() {
                @Override
                public void onResult(SettingsSnapshot settings) {
                    if(progressDialog!=null){
                        progressDialog.dismiss();
                    }
                }
            });
            // The snapshot is built once, when the dialog is wired, not on each click.
            final SettingsSnapshot orderSettings = new SettingsSnapshot(SettingsSnapshot.toMap(settings));
            orderSettings.setLevel(2);
            orderSettings.setCount(11);
            progressDialog.setRightListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Order params follow the same layout as the left button, with label taken
                    // from the original settings and extras overriding fixed fields that share a
                    // key.
                    Map<String, Object> params=new HashMap<>();
                    Integer priority=orderSettings.getPriority();
                    params.put(Base64DecryptUtils.decrypt(new byte[]{}, 47),priority);
                    Integer status=orderSettings.getStatus();
                    params.put(Base64DecryptUtils.decrypt(new byte[]{}, 246),status);
                    String label=settings.getLabel();
                    params.put(HexDecryptUtils.decrypt(new byte[]{}, 101),label);
                    Integer count=orderSettings.getCount();
                    params.put(HexDecryptUtils.decrypt(new byte[]{}, 73),count);
                    String nameValue=orderSettings.getName();
                    params.put(Base64DecryptUtils.decrypt(new byte[]{}, 146),nameValue);
                    String hint=orderSettings.getHint();
                    params.put(Base64DecryptUtils.decrypt(new byte[]{}, 66),hint);
                    HashMap<String, String> extras = orderSettings.getExtras();
                    if(extras!=null&&!extras.isEmpty()){
                        for(String key:extras.keySet()){
                            params.put(key,extras.get(key));
                        }
                    }
                    // The order is placed before any event is built, and it is still placed when
                    // temp info is empty.
                    PayManager.getInstance().orderPay(params);

                    /**------------事件上报---------------*/
                    HashMap<String, String> orderTempInfo = PayManager.getInstance().getOrderTempInfo();
                    if (orderTempInfo != null && !orderTempInfo.isEmpty()) {
                        Map<String, Object> eventParams = new HashMap();
                        String isVpn = DeviceInfo.getVpnConnectedFlag();
                        eventParams.put(HexDecryptUtils.decrypt(new byte[]{}, 63), isVpn);
                        String uniqueCode = DeviceInfo.getPackageKey();
                        eventParams.put(Base64DecryptUtils.decrypt(new byte[]{}, 93), uniqueCode);
                        Object channelCode = orderTempInfo.get(Base64DecryptUtils.decrypt(new byte[]{}, 82));
                        eventParams.put(HexDecryptUtils.decrypt(new byte[]{}, 90), channelCode);
                        Object storeName = orderTempInfo.get(Base64DecryptUtils.decrypt(new byte[]{}, 20));
                        eventParams.put(HexDecryptUtils.decrypt(new byte[]{}, 179), storeName);
                        Object storePkg = orderTempInfo.get(Base64DecryptUtils.decrypt(new byte[]{}, 25));
                        eventParams.put(Base64DecryptUtils.decrypt(new byte[]{}, 32), storePkg);
                        Object orderNo = orderTempInfo.get(Base64DecryptUtils.decrypt(new byte[]{}, 206));
                        eventParams.put(Base64DecryptUtils.decrypt(new byte[]{}, 119), orderNo);
                        Object orderStatus = orderTempInfo.get(HexDecryptUtils.decrypt(new byte[]{}, 241));
                        eventParams.put(Base64DecryptUtils.decrypt(new byte[]{}, 223), orderStatus);
                        //商品类型
                        String typeStr=String.valueOf(11);
                        eventParams.put(HexDecryptUtils.decrypt(new byte[]{}, 144), typeStr);
                        //透传信息
                        String extraJson = orderTempInfo.get(Base64DecryptUtils.decrypt(new byte[]{}, 10));
                        // A parse failure is logged and the click event still goes out without the
                        // extras.
                        if (extraJson != null && extraJson.length() > 0) {
                            try {
                                Map<String, String> extraMap = SharedPrefsUtils.jsonToMap(extraJson);
                                eventParams.putAll(extraMap);
                            } catch (Exception e) {
                                String errorMsg =Base64DecryptUtils.decrypt(new byte[]{}, 233) + e.toString();
                                LogUtils.logDebugPair(HexDecryptUtils.decrypt(new byte[]{}, 237), errorMsg);
                            }
                        }
                        //上报点击
                        EventTracker.getInstance().event(ActivityHolder.getInstance().getActivity(), Base64DecryptUtils.decrypt(new byte[]{}, 200), eventParams);
                    }
                }
            });
            // True means only that channel 11 is ready and the right button is wired.
            return true;


        }else{
            // False leaves the right button without a listener; pay then either skips the dialog
            // or forwards the order to the other channel.
            return  false;
        }
    }
}
