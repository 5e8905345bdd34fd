/*
 * Handles in-app payment for the app: it forwards setup, lifecycle and UI calls to SdkFacade and
 * GameSdk, starts pay orders, and keeps a per-order parameter record keyed by the order serial
 * number. The detailed orderPay overloads build a parameter map with buildOrderParams into
 * orderTempInfo and report an analytics event. They then install a FailListener whose onResult
 * copies that map into payMaps under the returned serial, and putPayMap writes payMaps to shared
 * preferences as JSON. getPayGiftParam later reads a record back and can remove it. Order outcomes
 * reach SdkFacade.saveAndDeliverResult through recordOrder, the server check in checkOrderId, or
 * the fail dialog, while order-list queries run on worker threads, some blocking the caller on a
 * CountDownLatch.
 */
package app.pay;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.android.lib.string.decrypt.Base64DecryptUtils;
import com.android.lib.string.decrypt.HexDecryptUtils;
import com.nrf.ads.PayChannel;
import com.device.DeviceInfo;
import com.gamesdk.GameSdk;
import com.n.analytics.EventTracker;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.core.lib.base.billing.AppHolder;
import app.core.lib.base.billing.pay.CommonDialogCallback;
import welvanor.detect.probe.registry.base.SingletonProvider;
import app.net.http2.RequestManager;
import app.cache.cleanup.LogUtils;
import app.core.async.dispatch.cleanup.BackgroundRunner;
import app.cache.cleanup.SharedPrefsUtils;
import app.cache.cleanup.StringCodec;
import app.ads.splash.ActivityHolder;
import app.pay.SdkFacade.CertificationListener;
import app.pay.SdkFacade.FailListener;
import app.pay.SdkFacade.ResultListener;
import app.core.pay.data.AccountEntry;
import app.core.pay.data.OrderRecord;

/**
 * Obtained through getInstance, which asks SingletonProvider for the instance registered for this
 * class, so the order maps and callback below are shared by every caller holding that instance.
 */
public class PayManager extends SingletonProvider {
    /**
     * Parameters of the order most recently started by a detailed orderPay. buildOrderParams
     * replaces it whole, then a start timestamp and optional extra info are added, and the
     * trade-id listener copies it into payMaps once a serial arrives. getPayGiftParam and
     * clearOrderTempInfo empty it, so a serial that arrives after either call finds it empty and
     * nothing is stored for that order.
     */
    private HashMap<String, String> orderTempInfo = new HashMap<>();
    /**
     * Maps each order serial to that order's parameter map. It is filled lazily from shared
     * preferences whenever it is empty, and rewritten to shared preferences as a map of JSON
     * objects after each put and each removal.
     */
    private HashMap<String, HashMap<String, String>> payMaps = new HashMap<>();
    /**
     * Receiver for getUnshippedOrderListInThread results; while it is null the result is still
     * built and logged but delivered to nobody.
     */
    private UnshippedCallback unshippedCallback = null;

    /**
     * Receives a result code and a JSON string: 1 with a populated list, 0 when SyncManager has no
     * entries, and -1 with an empty list when building the JSON threw.
     */
    public interface UnshippedCallback {
        void onUnshippedResult(int i, String str);
    }

    /**
     * Builds the flat string map that is stored per order; numeric arguments become decimal
     * strings, and string arguments are stored as given, null included, since HashMap accepts null
     * values.
     */
    private HashMap<String, String> buildOrderParams(int feeId, int money, int paytype, String goodsName,
            String forumid, int buycount, String hinttype, String dqueue) {
        LogUtils.logDebugPair(Base64DecryptUtils.decrypt(new byte[]{}, 20),
                HexDecryptUtils.decrypt(new byte[]{}, 144));
        HashMap<String, String> hashMap = new HashMap();
        hashMap.put(Base64DecryptUtils.decrypt(new byte[]{}, 170), feeId + "");
        hashMap.put(HexDecryptUtils.decrypt(new byte[]{}, 45), money + "");
        hashMap.put(HexDecryptUtils.decrypt(new byte[]{}, 41), hinttype);
        hashMap.put(Base64DecryptUtils.decrypt(new byte[]{}, 58), paytype + "");
        hashMap.put(Base64DecryptUtils.decrypt(new byte[]{}, 59), goodsName);
        hashMap.put(HexDecryptUtils.decrypt(new byte[]{}, 25), forumid);
        String price;
        String pricekey;
        // The unit price uses integer division, so money 1000 with buycount 3 gives "333" and the
        // remainder is dropped. A buycount of 0 skips the division, which would otherwise throw
        // ArithmeticException, and stores the whole money under a different key.
        if (buycount != 0) {
            price = (money / buycount) + "";
            pricekey = HexDecryptUtils.decrypt(new byte[]{}, 40);
        } else {
            price = money + "";
            pricekey = Base64DecryptUtils.decrypt(new byte[]{}, 224);
        }
        hashMap.put(pricekey, price);
        hashMap.put(Base64DecryptUtils.decrypt(new byte[]{}, 157), buycount + "");
        // String concatenation turns a null dqueue into the text "null" rather than a null value.
        hashMap.put(Base64DecryptUtils.decrypt(new byte[]{}, 213), dqueue + "");
        LogUtils.logDebugPair(Base64DecryptUtils.decrypt(new byte[]{}, 167),
                Base64DecryptUtils.decrypt(new byte[]{}, 60));
        return hashMap;
    }

    /**
     * Forwards the context to SdkFacade; no state of this class is touched.
     */
    public void init(Context context) {
        SdkFacade.getInstance().init(context);
    }

    public boolean isMoreGame() {
        return SdkFacade.getInstance().isMoreGame();
    }

    public boolean isExitGame() {
        return SdkFacade.getInstance().isExitGame();
    }

    public boolean openAppraise() {
        return SdkFacade.getInstance().openAppraise();
    }

    public void openCertification(CertificationListener l) {
        SdkFacade.getInstance().openCertification(l);
    }

    /**
     * The three values below come straight from static GameSdk getters and are not cached, so each
     * call reflects GameSdk's current answer.
     */
    public int getMarketType() {
        return GameSdk.getMarketType2();
    }

    public int getPayOperator() {
        return GameSdk.getDeviceType();
    }

    /**
     * Serves as the fallback pay type wherever a caller gives none: the short orderPay overloads,
     * the JSON orderPay path, the map-based orderPay, and getDefaultFeeInfo all read it here.
     */
    public int getDefaultPayType() {
        return GameSdk.getDefaultPayType2();
    }

    public boolean isCertificationed() {
        return SdkFacade.getInstance().isCertificationed();
    }

    public void setCCertificationListener(CertificationListener l) {
        SdkFacade.getInstance().setCCertificationListener(l);
    }

    public void setPayResultCallback(ResultListener l) {
        GameSdk.setResultListener(l);
    }

    /**
     * Both detailed orderPay overloads pass their own listener through this method on every call,
     * just before paying, so the listener that records serials is tied to the order being started.
     */
    public void setTradeIdListener(FailListener l) {
        GameSdk.setFailListener(l);
    }

    public void setOpenExitGameCallback(Runnable run) {
        SdkFacade.getInstance().setOpenExitGameCallback(run);
    }

    public void setGameExitCallback(Runnable run) {
        SdkFacade.getInstance().setGameExitCallback(run);
    }

    /**
     * Read later on a worker thread through getUnshippedCallbackOf, at the moment the result is
     * delivered.
     */
    public void setUnshippedCallback(UnshippedCallback callback) {
        this.unshippedCallback = callback;
    }

    /**
     * Status 0 yields error code 0 and any other status yields error code 1. When SyncManager
     * already holds a legacy item for sn, that item gets the code, is delivered, and the method
     * returns without logging. Otherwise a new SettingsSnapshot is made with sn as its summary, a
     * fixed label per branch and the code, then delivered, and a debug line is logged.
     */
    public void recordOrder(final String sn, final int status) {
        SettingsSnapshot log;
        String tag;
        String msg;
        if (status == 0) {
            log = SyncManager.getInstance().findLegacyItem(sn);
            if (log != null) {
                log.setErrorCode(0);
                SdkFacade.getInstance().saveAndDeliverResult(log);
                return;
            }
            log = new SettingsSnapshot();
            log.setLabel(HexDecryptUtils.decrypt(new byte[]{}, 81));
            log.setSummary(sn);
            log.setErrorCode(0);
            SdkFacade.getInstance().saveAndDeliverResult(log);
            tag = Base64DecryptUtils.decrypt(new byte[]{}, 32);
            msg = Base64DecryptUtils.decrypt(new byte[]{}, 231);
        } else {
            log = SyncManager.getInstance().findLegacyItem(sn);
            if (log != null) {
                log.setErrorCode(1);
                SdkFacade.getInstance().saveAndDeliverResult(log);
                return;
            }
            log = new SettingsSnapshot();
            log.setLabel(Base64DecryptUtils.decrypt(new byte[]{}, 8));
            log.setSummary(sn);
            log.setErrorCode(1);
            SdkFacade.getInstance().saveAndDeliverResult(log);
            tag = Base64DecryptUtils.decrypt(new byte[]{}, 41);
            msg = HexDecryptUtils.decrypt(new byte[]{}, 113);
        }
        LogUtils.logDebug(tag, msg);
    }

    /**
     * Prices the order from the default channel's fee config. When that channel has no config, or
     * the config has no item with id feeIndex, no order is made and nothing is reported to the
     * caller.
     */
    public void orderPay(int feeIndex, String tradeId) {
        ConfigParser fee = getDefaultFeeInfo();
        if (fee != null) {
            ConfigParser.ConfigItem feeitem = fee.getItemById(feeIndex);
            if (feeitem != null) {
                orderPay(feeIndex, feeitem.getPrice(), getDefaultPayType(), tradeId);
            }
        }
    }

    /**
     * Uses an empty trade id, so the price still comes from the fee config lookup above.
     */
    public void orderPay(int feeIndex) {
        orderPay(feeIndex, "");
    }

    public void orderPay(int feeIndex, int money) {
        orderPay(feeIndex, money, getDefaultPayType(), "");
    }

    public void orderPay(int feeIndex, int money, String goodsID) {
        orderPay(feeIndex, money, getDefaultPayType(), goodsID);
    }

    /**
     * Passes an empty final argument to GameSdk.payOrder; the five-argument overload below passes
     * the caller's order string in that slot instead.
     */
    public void orderPay(int feeIndex, int money, int paytype, String goodsID) {
        GameSdk.payOrder(feeIndex, money, paytype, goodsID, "");
    }

    public void orderPay(int feeIndex, int money, int paytype, String goodsID, String order) {
        GameSdk.payOrder(feeIndex, money, paytype, goodsID, order);
    }

    /**
     * Records parameters and an analytics event before paying, then delegates to
     * orderPay(feeIndex, tradeId). The money argument therefore reaches only the stored record and
     * the event; the amount actually ordered is the price of fee item feeIndex in the default
     * channel's config.
     */
    public void orderPay(int feeIndex, int money, int paytype, String dqueue, String goodsID,
            int buycount, String hinttype, String forumid, String tradeId, String additionalInfo) {
        Log.d(HexDecryptUtils.decrypt(new byte[]{}, 117),
                Base64DecryptUtils.decrypt(new byte[]{}, 245));
        this.orderTempInfo = buildOrderParams(feeIndex, money, paytype, dqueue, goodsID, buycount,
                hinttype, forumid);
        HashMap<String, String> eventParams = new HashMap();
        String vpnConnectedFlag = DeviceInfo.getVpnConnectedFlag();
        eventParams.put(Base64DecryptUtils.decrypt(new byte[]{}, 168), vpnConnectedFlag);
        String packageKey = DeviceInfo.getPackageKey();
        eventParams.put(HexDecryptUtils.decrypt(new byte[]{}, 62), packageKey);
        eventParams.put(Base64DecryptUtils.decrypt(new byte[]{}, 143), dqueue);
        eventParams.put(HexDecryptUtils.decrypt(new byte[]{}, 188), goodsID);
        eventParams.put(Base64DecryptUtils.decrypt(new byte[]{}, 190), money + "");
        eventParams.put(HexDecryptUtils.decrypt(new byte[]{}, 106), buycount + "");
        eventParams.put(HexDecryptUtils.decrypt(new byte[]{}, 168), forumid);
        eventParams.put(Base64DecryptUtils.decrypt(new byte[]{}, 45), paytype + "");
        eventParams.put(HexDecryptUtils.decrypt(new byte[]{}, 252), hinttype);
        eventParams.put(Base64DecryptUtils.decrypt(new byte[]{}, 255), additionalInfo);
        // The start time in milliseconds is added after buildOrderParams has replaced the map, so
        // each stored order record carries its own start time.
        this.orderTempInfo.put(Base64DecryptUtils.decrypt(new byte[]{}, 153),
                System.currentTimeMillis() + "");
        EventTracker.getInstance().event(
                ActivityHolder.getInstance().getContext(),
                Base64DecryptUtils.decrypt(new byte[]{}, 165), eventParams);
        // The listener is installed before the pay call below so that a serial returned for this
        // order still finds orderTempInfo holding this order's parameters; onFail is left empty,
        // so failures store nothing here.
        setTradeIdListener(new FailListener() {
            public void onFail() {
            }

            public void onResult(SettingsSnapshot orderInfo) {
                String sn = orderInfo.getSummary();
                LogUtils.logDebugPair(
                        Base64DecryptUtils.decrypt(new byte[]{}, 248),
                        HexDecryptUtils.decrypt(new byte[]{}, 103) + sn);
                // A null serial or one of length 0 or 1 is ignored, and an empty orderTempInfo,
                // for example after getPayGiftParam cleared it, also stores nothing.
                if (sn != null && sn.length() > 1) {
                    LogUtils.logDebugPair(
                            Base64DecryptUtils.decrypt(new byte[]{}, 59),
                            Base64DecryptUtils.decrypt(new byte[]{}, 195));
                    if (PayManager.getTempInfoOf(PayManager.this) != null
                            && !PayManager.getTempInfoOf(PayManager.this).isEmpty()) {
                        PayManager.getTempInfoOf(PayManager.this)
                                .put(HexDecryptUtils.decrypt(new byte[]{}, 245), sn);
                        LogUtils.logDebugPair(HexDecryptUtils.decrypt(new byte[]{}, 97),
                                Base64DecryptUtils.decrypt(new byte[]{}, 128) + sn);
                        // putPayMap stores a copy of the map, so later replacement or clearing of
                        // orderTempInfo does not alter the saved record for this serial.
                        PayManager.this.putPayMap(sn, PayManager.getTempInfoOf(PayManager.this));
                    }
                }
            }
        });
        LogUtils.logDebugPair(HexDecryptUtils.decrypt(new byte[]{}, 109),
                Base64DecryptUtils.decrypt(new byte[]{}, 7));
        orderPay(feeIndex, tradeId);
    }

    /**
     * A null map does nothing. The caller's map is modified in place when the pay type is filled
     * in with the default, and every value is serialized by JSONObject into the string passed to
     * GameSdk.payJson.
     */
    public void orderPay(Map<String, Object> params) {
        if (params != null) {
            if (!params.containsKey(Base64DecryptUtils.decrypt(new byte[]{}, 36))) {
                params.put(Base64DecryptUtils.decrypt(new byte[]{}, 163), getDefaultPayType());
            }
            GameSdk.payJson(new JSONObject(params).toString());
        }
    }

    /**
     * Reads each order field from params, falling back to a default when it is absent. Numeric
     * fields go through Integer.parseInt, so a present but non-numeric value throws
     * NumberFormatException before anything is recorded or ordered.
     */
    public void orderPay(int feeIndex, HashMap<String, String> params) {
        LogUtils.logDebugPair(HexDecryptUtils.decrypt(new byte[]{}, 109),
                Base64DecryptUtils.decrypt(new byte[]{}, 193));
        int payNum = Integer.parseInt(params.get(HexDecryptUtils.decrypt(new byte[]{}, 139)) == null
                ? Base64DecryptUtils.decrypt(new byte[]{}, 43)
                : (String) params.get(HexDecryptUtils.decrypt(new byte[]{}, 75)));
        LogUtils.logDebugPair(HexDecryptUtils.decrypt(new byte[]{}, 150),
                Base64DecryptUtils.decrypt(new byte[]{}, 157) + payNum);
        int payCost = Integer.parseInt(params.get(Base64DecryptUtils.decrypt(new byte[]{}, 106)) == null
                ? HexDecryptUtils.decrypt(new byte[]{}, 152)
                : (String) params.get(HexDecryptUtils.decrypt(new byte[]{}, 166)));
        LogUtils.logDebugPair(Base64DecryptUtils.decrypt(new byte[]{}, 166),
                HexDecryptUtils.decrypt(new byte[]{}, 155) + payCost);
        // The default pay type is turned into a string only so that both branches can share the
        // same parseInt call.
        int payType = Integer.parseInt(params.get(Base64DecryptUtils.decrypt(new byte[]{}, 44)) == null
                ? String.valueOf(getDefaultPayType())
                : (String) params.get(Base64DecryptUtils.decrypt(new byte[]{}, 88)));
        LogUtils.logDebugPair(Base64DecryptUtils.decrypt(new byte[]{}, 29),
                Base64DecryptUtils.decrypt(new byte[]{}, 204) + payType);
        String returnUrl = params.get(Base64DecryptUtils.decrypt(new byte[]{}, 204)) == null
                ? ""
                : (String) params.get(HexDecryptUtils.decrypt(new byte[]{}, 73));
        LogUtils.logDebugPair(Base64DecryptUtils.decrypt(new byte[]{}, 242),
                Base64DecryptUtils.decrypt(new byte[]{}, 1) + returnUrl);
        String productName = params.get(HexDecryptUtils.decrypt(new byte[]{}, 172)) == null
                ? ""
                : (String) params.get(Base64DecryptUtils.decrypt(new byte[]{}, 6));
        int feeNum2 = Integer
                .parseInt(params.get(Base64DecryptUtils.decrypt(new byte[]{}, 163)) == null
                        ? HexDecryptUtils.decrypt(new byte[]{}, 207)
                        : (String) params.get(Base64DecryptUtils.decrypt(new byte[]{}, 13)));
        LogUtils.logDebugPair(Base64DecryptUtils.decrypt(new byte[]{}, 229),
                HexDecryptUtils.decrypt(new byte[]{}, 225) + feeNum2);
        String forumid = params.get(Base64DecryptUtils.decrypt(new byte[]{}, 35)) == null
                ? ""
                : (String) params.get(Base64DecryptUtils.decrypt(new byte[]{}, 200));
        LogUtils.logDebugPair(Base64DecryptUtils.decrypt(new byte[]{}, 60),
                HexDecryptUtils.decrypt(new byte[]{}, 177) + forumid);
        String tradid = params.get(HexDecryptUtils.decrypt(new byte[]{}, 149)) == null
                ? ""
                : (String) params.get(HexDecryptUtils.decrypt(new byte[]{}, 81));
        LogUtils.logDebugPair(Base64DecryptUtils.decrypt(new byte[]{}, 3),
                HexDecryptUtils.decrypt(new byte[]{}, 153) + tradid);
        String currency = params.get(HexDecryptUtils.decrypt(new byte[]{}, 66)) == null
                ? ""
                : (String) params.get(HexDecryptUtils.decrypt(new byte[]{}, 253));
        LogUtils.logDebugPair(Base64DecryptUtils.decrypt(new byte[]{}, 152),
                HexDecryptUtils.decrypt(new byte[]{}, 134) + currency);
        String paytype = params.get(Base64DecryptUtils.decrypt(new byte[]{}, 109)) == null
                ? ""
                : (String) params.get(Base64DecryptUtils.decrypt(new byte[]{}, 227));
        LogUtils.logDebugPair(Base64DecryptUtils.decrypt(new byte[]{}, 248),
                Base64DecryptUtils.decrypt(new byte[]{}, 20) + paytype);
        String dqueue = params.get(HexDecryptUtils.decrypt(new byte[]{}, 210)) == null
                ? ""
                : (String) params.get(HexDecryptUtils.decrypt(new byte[]{}, 112));
        LogUtils.logDebugPair(Base64DecryptUtils.decrypt(new byte[]{}, 113),
                Base64DecryptUtils.decrypt(new byte[]{}, 140) + dqueue);
        String product_code = params.get(Base64DecryptUtils.decrypt(new byte[]{}, 198)) == null
                ? ""
                : (String) params.get(HexDecryptUtils.decrypt(new byte[]{}, 63));
        LogUtils.logDebugPair(HexDecryptUtils.decrypt(new byte[]{}, 14),
                HexDecryptUtils.decrypt(new byte[]{}, 156) + product_code);
        String market = params.get(HexDecryptUtils.decrypt(new byte[]{}, 157)) == null
                ? Base64DecryptUtils.decrypt(new byte[]{}, 179)
                : (String) params.get(Base64DecryptUtils.decrypt(new byte[]{}, 130));
        LogUtils.logDebugPair(Base64DecryptUtils.decrypt(new byte[]{}, 107),
                HexDecryptUtils.decrypt(new byte[]{}, 16) + market);
        String additionalInfo = params.get(HexDecryptUtils.decrypt(new byte[]{}, 182)) == null
                ? ""
                : (String) params.get(Base64DecryptUtils.decrypt(new byte[]{}, 210));
        LogUtils.logDebugPair(HexDecryptUtils.decrypt(new byte[]{}, 117),
                Base64DecryptUtils.decrypt(new byte[]{}, 161) + additionalInfo);
        String productid = null;
        // A feeIndex of 0 skips the fee config, so the caller's price and fields are used
        // unchanged. Any other value looks up the item by payNum, not by feeIndex, in the default
        // channel's config; if the config itself is null the caller's values are still used.
        if (feeIndex == 0) {
            LogUtils.logDebugPair(Base64DecryptUtils.decrypt(new byte[]{}, 110),
                    HexDecryptUtils.decrypt(new byte[]{}, 128) + feeIndex);
        } else {
            ConfigParser fee;
            LogUtils.logDebugPair(Base64DecryptUtils.decrypt(new byte[]{}, 21),
                    HexDecryptUtils.decrypt(new byte[]{}, 33) + feeIndex);
            fee = getDefaultFeeInfo();
            if (fee != null) {
                ConfigParser.ConfigItem feeitem = fee.getItemById(payNum);
                if (feeitem == null) {
                    LogUtils.logDebugPair(HexDecryptUtils.decrypt(new byte[]{}, 78),
                            Base64DecryptUtils.decrypt(new byte[]{}, 118));
                    // A missing fee item ends the call before orderTempInfo is replaced, before
                    // any event is sent, and before anything is paid.
                    return;
                }
                // The configured price overrides the caller's cost everywhere after this point:
                // with 600 passed in and 1200 configured, the record, the event and the params all
                // carry 1200.
                payCost = feeitem.getPrice();
                String goodsName = feeitem.getTitle();
                // The goods id written into params is the configured price as a decimal string,
                // for example "1200".
                String goodsID = Integer.toString(payCost);
                params.put(HexDecryptUtils.decrypt(new byte[]{}, 122), goodsID);
                params.put(Base64DecryptUtils.decrypt(new byte[]{}, 71), goodsName);
                // The item's path is added as the product id only when the caller supplied no
                // paytype string, either null or empty.
                if (paytype == null || paytype.length() <= 0) {
                    productid = feeitem.getPath();
                    params.put(HexDecryptUtils.decrypt(new byte[]{}, 44), productid);
                }
            }
        }
        this.orderTempInfo = buildOrderParams(payNum, payCost, payType, returnUrl, productName,
                feeNum2, forumid, tradid);
        HashMap<String, String> map = new HashMap();
        String vpnConnectedFlag = DeviceInfo.getVpnConnectedFlag();
        map.put(HexDecryptUtils.decrypt(new byte[]{}, 11), vpnConnectedFlag);
        String packageKey = DeviceInfo.getPackageKey();
        map.put(HexDecryptUtils.decrypt(new byte[]{}, 213), packageKey);
        map.put(Base64DecryptUtils.decrypt(new byte[]{}, 189), returnUrl);
        map.put(HexDecryptUtils.decrypt(new byte[]{}, 42), productName);
        map.put(Base64DecryptUtils.decrypt(new byte[]{}, 22), payCost + "");
        map.put(Base64DecryptUtils.decrypt(new byte[]{}, 144), feeNum2 + "");
        map.put(HexDecryptUtils.decrypt(new byte[]{}, 209), tradid);
        map.put(HexDecryptUtils.decrypt(new byte[]{}, 35), payType + "");
        map.put(HexDecryptUtils.decrypt(new byte[]{}, 7), forumid);
        map.put(Base64DecryptUtils.decrypt(new byte[]{}, 181), market);
        // The extra JSON is merged into the event map after the fixed entries, so its keys
        // override any of the same name. If jsonToMap throws, neither the event map nor
        // orderTempInfo receives the extra info; the error is logged and the order continues.
        if (additionalInfo != null && additionalInfo.length() > 0) {
            try {
                map.putAll(SharedPrefsUtils.jsonToMap(additionalInfo));
                this.orderTempInfo.put(HexDecryptUtils.decrypt(new byte[]{}, 106), additionalInfo);
            } catch (Exception e) {
                LogUtils.logDebugPair(Base64DecryptUtils.decrypt(new byte[]{}, 61),
                        Base64DecryptUtils.decrypt(new byte[]{}, 173) + e.toString());
            }
        }
        this.orderTempInfo.put(HexDecryptUtils.decrypt(new byte[]{}, 243),
                System.currentTimeMillis() + "");
        EventTracker.getInstance().event(
                ActivityHolder.getInstance().getContext(),
                Base64DecryptUtils.decrypt(new byte[]{}, 173), map);
        // Same serial-recording listener as in the other detailed orderPay, with the serial check
        // and the temp-map check combined into one condition.
        setTradeIdListener(new FailListener() {
            public void onFail() {
            }

            public void onResult(SettingsSnapshot orderInfo) {
                String sn = orderInfo.getSummary();
                if (sn != null && sn.length() > 1
                        && PayManager.getTempInfoOf(PayManager.this) != null
                        && !PayManager.getTempInfoOf(PayManager.this).isEmpty()) {
                    PayManager.getTempInfoOf(PayManager.this).put(Base64DecryptUtils.decrypt(new byte[]{}, 249),
                            sn);
                    PayManager.this.putPayMap(sn,
                            PayManager.getTempInfoOf(PayManager.this));
                }
            }
        });
        // A copy is passed so that the default pay type added by the JSON path does not change the
        // caller's map; the goods fields put earlier in this method do stay in the caller's map.
        orderPay(new HashMap(params));
    }

    /**
     * The persisted map is loaded only while the in-memory map is empty, so the first put after
     * start merges with orders saved earlier instead of overwriting them. For example, with A
     * already stored, putting B writes {A, B}. A repeated serial replaces that serial's earlier
     * record.
     */
    public void putPayMap(String sn, HashMap<String, String> orderParams) {
        LogUtils.logDebugPair(Base64DecryptUtils.decrypt(new byte[]{}, 9),
                HexDecryptUtils.decrypt(new byte[]{}, 113));
        if (this.payMaps == null || (this.payMaps != null && this.payMaps.isEmpty())) {
            LogUtils.logDebugPair(Base64DecryptUtils.decrypt(new byte[]{}, 152),
                    Base64DecryptUtils.decrypt(new byte[]{}, 25));
            this.payMaps = SharedPrefsUtils
                    .getNestedMap(HexDecryptUtils.decrypt(new byte[]{}, 156));
            // No stored data starts a fresh map, so the put below always has a target.
            if (this.payMaps == null) {
                LogUtils.logDebugPair(Base64DecryptUtils.decrypt(new byte[]{75, 69, 107, 119, 72, 88, 65, 82,
                        102, 120, 53, 53, 72, 71, 52, 61, 10}, 88),
                        Base64DecryptUtils.decrypt(new byte[]{}, 226));
                this.payMaps = new HashMap();
            } else {
                LogUtils.logDebugPair(Base64DecryptUtils.decrypt(new byte[]{69, 110, 77, 75, 74, 48, 111, 114,
                        82, 83, 82, 68, 74, 108, 81, 61, 10}, 98),
                        HexDecryptUtils.decrypt(new byte[]{}, 188));
            }
        }
        LogUtils.logDebugPair(HexDecryptUtils.decrypt(new byte[]{}, 47),
                Base64DecryptUtils.decrypt(new byte[]{}, 194));
        // Every record is re-serialized on each put, one JSONObject per serial, and the whole map
        // is written back.
        this.payMaps.put(sn, new HashMap<>(orderParams));
        HashMap parseMap = new HashMap();
        for (String key : this.payMaps.keySet()) {
            parseMap.put(key, new JSONObject((Map) this.payMaps.get(key)));
        }
        if (!parseMap.isEmpty()) {
            SharedPrefsUtils.putMap(HexDecryptUtils.decrypt(new byte[]{}, 102), parseMap);
        }
    }

    /**
     * Emptying orderTempInfo first means a serial that arrives afterward for the order in progress
     * is not stored. The method returns null when nothing is stored at all or when sn has no
     * record. With isRemove the record is dropped and the remaining map is rewritten, even when sn
     * was absent and even when nothing remains, unlike putPayMap, which writes only a non-empty
     * map.
     */
    public HashMap<String, String> getPayGiftParam(String sn, boolean isRemove) {
        LogUtils.logDebugPair(Base64DecryptUtils.decrypt(new byte[]{}, 33),
                Base64DecryptUtils.decrypt(new byte[]{}, 254) + sn);
        this.orderTempInfo.clear();
        // The same lazy load as putPayMap, except that nothing persisted makes the method return
        // null instead of creating a new map.
        if (this.payMaps == null || (this.payMaps != null && this.payMaps.isEmpty())) {
            this.payMaps = SharedPrefsUtils
                    .getNestedMap(HexDecryptUtils.decrypt(new byte[]{}, 119));
            LogUtils.logDebugPair(HexDecryptUtils.decrypt(new byte[]{}, 87),
                    Base64DecryptUtils.decrypt(new byte[]{}, 136));
            if (this.payMaps == null) {
                return null;
            }
        }
        HashMap<String, String> orderParams = (HashMap) this.payMaps.get(sn);
        if (isRemove) {
            LogUtils.logDebugPair(Base64DecryptUtils.decrypt(new byte[]{}, 144),
                    Base64DecryptUtils.decrypt(new byte[]{}, 146) + sn);
            this.payMaps.remove(sn);
            HashMap parseMap = new HashMap();
            for (String key : this.payMaps.keySet()) {
                parseMap.put(key, new JSONObject((Map) this.payMaps.get(key)));
            }
            SharedPrefsUtils.putMap(Base64DecryptUtils.decrypt(new byte[]{}, 130), parseMap);
        }
        LogUtils.logDebugPair(HexDecryptUtils.decrypt(new byte[]{}, 218),
                Base64DecryptUtils.decrypt(new byte[]{}, 102) + this.payMaps.size());
        return orderParams;
    }

    /**
     * Offers a retry of a failed order through channels 11 and 10 when they are ready. Confirm
     * retries on 11, cancel on 10, and close reports analytics from orderTempInfo and delivers the
     * order with error code 2. Each retry copies the order into a new snapshot with level 2 and
     * count set to its channel number, then orders through the JSON path with the original label.
     */
    public void showPayFailDialog(Context context, final SettingsSnapshot orderInfo) {
        final CenterDialog dialog = new CenterDialog(context);
        PayChannel channel11 = SdkFacade.getInstance().getChannel(11);
        PayChannel channel10 = SdkFacade.getInstance().getChannel(10);
        final String selItemName = orderInfo.getLabel();
        // The map is taken once up front so that both retry snapshots start from the same fields
        // of the failed order.
        HashMap<String, String> orderInfoMap = SettingsSnapshot.toMap(orderInfo);
        dialog.setCloseListener(new View.OnClickListener() {
            public void onClick(View v) {
                HashMap<String, String> temp = PayManager.this.getOrderTempInfo();
                // The close event is sent only when a current order's parameters are still held;
                // delivering the result and dismissing happen either way.
                if (temp != null && !temp.isEmpty()) {
                    HashMap map = new HashMap();
                    String vpnConnectedFlag = DeviceInfo.getVpnConnectedFlag();
                    map.put(Base64DecryptUtils.decrypt(new byte[]{}, 161), vpnConnectedFlag);
                    String packageKey = DeviceInfo.getPackageKey();
                    map.put(HexDecryptUtils.decrypt(new byte[]{}, 119), packageKey);
                    Object fencePnames = temp.get(Base64DecryptUtils.decrypt(new byte[]{}, 238));
                    map.put(Base64DecryptUtils.decrypt(new byte[]{}, 243), fencePnames);
                    Object outr = temp.get(Base64DecryptUtils.decrypt(new byte[]{}, 1));
                    map.put(HexDecryptUtils.decrypt(new byte[]{}, 190), outr);
                    Object cpCode = temp.get(Base64DecryptUtils.decrypt(new byte[]{}, 44));
                    map.put(HexDecryptUtils.decrypt(new byte[]{}, 139), cpCode);
                    Object notifyUrl = temp.get(Base64DecryptUtils.decrypt(new byte[]{}, 50));
                    map.put(Base64DecryptUtils.decrypt(new byte[]{}, 189), notifyUrl);
                    Object buy_count = temp.get(HexDecryptUtils.decrypt(new byte[]{}, 5));
                    map.put(Base64DecryptUtils.decrypt(new byte[]{}, 105), buy_count);
                    Object payType = temp.get(Base64DecryptUtils.decrypt(new byte[]{}, 181));
                    map.put(HexDecryptUtils.decrypt(new byte[]{}, 176), payType);
                    String param = temp.get(Base64DecryptUtils.decrypt(new byte[]{}, 177));
                    if (param != null && param.length() > 0) {
                        try {
                            map.putAll(SharedPrefsUtils.jsonToMap(param));
                        } catch (Exception e) {
                            LogUtils.logDebugPair(HexDecryptUtils.decrypt(new byte[]{}, 71),
                                    Base64DecryptUtils.decrypt(new byte[]{}, 39) + e.toString());
                        }
                    }
                    EventTracker.getInstance().event(
                            ActivityHolder.getInstance().getContext(),
                            HexDecryptUtils.decrypt(new byte[]{}, 52), map);
                }
                // Error code 2 is delivered on close regardless of whether the event above was
                // sent.
                orderInfo.setErrorCode(2);
                SdkFacade.getInstance().saveAndDeliverResult(orderInfo);
                dialog.dismiss();
            }
        });
        // retryChannelCount counts the ready channels. retryPayType ends as the last ready channel
        // checked, so with only channel 11 ready it is 11 and with channel 10 ready it is 10.
        int retryChannelCount = 0;
        int retryPayType = 0;
        if (channel11 != null && channel11.isReady()) {
            final SettingsSnapshot settingsSnapshot = new SettingsSnapshot(orderInfoMap);
            settingsSnapshot.setLevel(2);
            settingsSnapshot.setCount(11);
            retryChannelCount = 1;
            retryPayType = 11;
            dialog.setConfirmListener(new View.OnClickListener() {
                public void onClick(View v) {
                    dialog.dismiss();
                    Map<String, Object> payParamsIn = new HashMap();
                    payParamsIn.put(Base64DecryptUtils.decrypt(new byte[]{}, 208),
                            settingsSnapshot.getPriority());
                    payParamsIn.put(Base64DecryptUtils.decrypt(new byte[]{}, 247),
                            settingsSnapshot.getStatus());
                    payParamsIn.put(Base64DecryptUtils.decrypt(new byte[]{}, 228), selItemName);
                    payParamsIn.put(Base64DecryptUtils.decrypt(new byte[]{}, 36),
                            settingsSnapshot.getCount());
                    payParamsIn.put(HexDecryptUtils.decrypt(new byte[]{}, 229),
                            settingsSnapshot.getName());
                    PayManager.this.orderPay(payParamsIn);
                }
            });
        }
        if (channel10 != null && channel10.isReady()) {
            retryPayType = 10;
            final SettingsSnapshot settingsSnapshot2 = new SettingsSnapshot(orderInfoMap);
            settingsSnapshot2.setLevel(2);
            settingsSnapshot2.setCount(10);
            retryChannelCount++;
            dialog.setCancelListener(new View.OnClickListener() {
                public void onClick(View v) {
                    dialog.dismiss();
                    Map<String, Object> payParamsIn = new HashMap();
                    payParamsIn.put(Base64DecryptUtils.decrypt(new byte[]{}, 201),
                            settingsSnapshot2.getPriority());
                    payParamsIn.put(Base64DecryptUtils.decrypt(new byte[]{}, 77),
                            settingsSnapshot2.getStatus());
                    payParamsIn.put(Base64DecryptUtils.decrypt(new byte[]{}, 153), selItemName);
                    payParamsIn.put(Base64DecryptUtils.decrypt(new byte[]{}, 30),
                            settingsSnapshot2.getCount());
                    payParamsIn.put(HexDecryptUtils.decrypt(new byte[]{}, 11),
                            settingsSnapshot2.getName());
                    PayManager.this.orderPay(payParamsIn);
                }
            });
        }
        // With more than one retry channel the user chooses; a single one is used directly
        if (retryChannelCount > 1) {
            dialog.show();
        } else if (retryChannelCount == 1) {
            // Exactly one ready channel skips the dialog and reorders directly with the original
            // order's fields and that channel as pay type. With no ready channel, neither the
            // dialog nor a retry happens and no result is delivered here.
            GameSdk.payOrder(orderInfo.getPriority(), orderInfo.getStatus(), retryPayType,
                    orderInfo.getName(), orderInfo.getHint());
        }
    }

    /**
     * Builds no dialog itself; it only invokes the approve callback held in AppHolder, when one is
     * set.
     */
    public void showApproveCommonDialog() {
        CommonDialogCallback callback = AppHolder.approveCallback;
        if (callback != null) {
            callback.onApprove();
        }
    }

    public ConfigParser getDefaultFeeInfo() {
        return getFeeInfo(getDefaultPayType());
    }

    /**
     * Returns null when SdkFacade has no channel for the pay type; otherwise returns that
     * channel's fee config, which may itself be null.
     */
    public ConfigParser getFeeInfo(int payType) {
        PayChannel channel = SdkFacade.getInstance().getChannel(payType);
        if (channel != null) {
            return channel.getFeeConfig();
        }
        return null;
    }

    /**
     * This hook and the lifecycle and application hooks after it add nothing of their own, so any
     * behavior tied to those events comes from SdkFacade.
     */
    public void activityOnDestroy(Activity activity) {
        SdkFacade.getInstance().activityOnDestroy(activity);
    }

    public void activityOnCreate(Activity activity) {
        SdkFacade.getInstance().activityOnCreate(activity);
    }

    public void activityOnPause(Activity activity) {
        SdkFacade.getInstance().activityOnPause(activity);
    }

    public void activityOnResume(Activity activity) {
        SdkFacade.getInstance().activityOnResume(activity);
    }

    public void activityOnStart(Activity activity) {
        SdkFacade.getInstance().activityOnStart(activity);
    }

    public void activityOnNewIntent(Intent intent) {
        SdkFacade.getInstance().activityOnNewIntent(intent);
    }

    public void activityOnActivityResult(Activity activity, int requestCode, int resultCode,
            Intent data) {
        SdkFacade.getInstance().activityOnActivityResult(activity, requestCode, resultCode, data);
    }

    public void applicationOnCreate(Application application) {
        SdkFacade.getInstance().applicationOnCreate(application);
    }

    public void applicationAttachBaseContext(Application application, Context base) {
        SdkFacade.getInstance().applicationAttachBaseContext(application, base);
    }

    /**
     * The result comes straight from SdkFacade; nothing here checks the package name.
     */
    public boolean openMarket(String pkg) {
        return SdkFacade.getInstance().openMarket(pkg);
    }

    public void openMoreGame() {
        SdkFacade.getInstance().openMoreGame();
    }

    public void openExitGame() {
        SdkFacade.getInstance().openExitGame();
    }

    /**
     * Confirms an order serial with a server on a new thread. An empty string does nothing, and a
     * null argument throws at the length check. The request URL is a value from
     * DeviceInfo.decryptValue followed by the StringCodec-encoded JSON body holding the serial.
     */
    public void checkOrderId(String conlist) {
        if (conlist.length() > 0) {
            new Thread() {
                public void run() {
                    String json = DeviceInfo.decryptValue(
                            HexDecryptUtils.decrypt(new byte[]{}, 156),
                            HexDecryptUtils.decrypt(new byte[]{}, 228));
                    JSONObject param = new JSONObject();
                    try {
                        param.put(Base64DecryptUtils.decrypt(new byte[]{}, 179), conlist);
                        String resp = new RequestManager()
                                .request(json + StringCodec.encode(param.toString())).getBody();
                        // An empty response records nothing, so the order keeps whatever state it
                        // had.
                        if (!TextUtils.isEmpty(resp)) {
                            JSONObject jsonObject = new JSONObject(resp);
                            if (jsonObject.has(Base64DecryptUtils.decrypt(new byte[]{}, 148))
                                    && jsonObject
                                            .getString(Base64DecryptUtils.decrypt(new byte[]{}, 4))
                                            .equalsIgnoreCase(
                                                    HexDecryptUtils
                                                            .decrypt(new byte[]{}, 118))
                                    && jsonObject.has(Base64DecryptUtils.decrypt(new byte[]{}, 128))) {
                                // The data field holds a JSON document as a string, so it is
                                // parsed a second time before its own field is checked.
                                JSONObject jsonObjsData = new JSONObject(
                                        jsonObject.getString(
                                                Base64DecryptUtils.decrypt(new byte[]{}, 137)));
                                if (jsonObjsData.has(HexDecryptUtils.decrypt(new byte[]{}, 148))
                                        && jsonObjsData.getString(
                                                Base64DecryptUtils.decrypt(new byte[]{}, 192))
                                                .equalsIgnoreCase(
                                                        HexDecryptUtils
                                                                .decrypt(new byte[]{}, 134))) {
                                    // Only a response that passes both the top-level check and the
                                    // nested data check marks the order with status 0; the return
                                    // skips the failure record below.
                                    PayManager.this.recordOrder(conlist, 0);
                                    return;
                                }
                            } else {
                                LogUtils.logDebug(HexDecryptUtils.decrypt(new byte[]{}, 161),
                                        resp);
                            }
                            // Reached when the top-level check fails, after the response is
                            // logged, or when the nested check fails; either case records status
                            // 1. A JSONException anywhere records nothing.
                            PayManager.this.recordOrder(conlist, 1);
                        }
                    } catch (JSONException e2) {
                        e2.printStackTrace();
                    }
                }
            }.start();
        }
    }

    /**
     * Builds the unshipped-order JSON on a new thread and delivers it through the callback on that
     * same thread, not on the caller's thread.
     */
    public void getUnshippedOrderListInThread() {
        new Thread(new Runnable() {
            public void run() {
                JSONObject jObj = new JSONObject();
                List<AccountEntry> compl = SyncManager.getInstance().fetchItems();
                int resultCode;
                try {
                    // No entries produce a -1 marker and an empty array with result code 0;
                    // otherwise a 200 marker, the array and result code 1.
                    if (compl == null || compl.size() == 0) {
                        jObj.put(HexDecryptUtils.decrypt(new byte[]{}, 63), -1);
                        jObj.put(HexDecryptUtils.decrypt(new byte[]{}, 86), new JSONArray());
                        resultCode = 0;
                    } else {
                        JSONArray mJsons = new JSONArray();
                        // Each AccountEntry becomes one object at the same index in the array, so
                        // the order of fetchItems is kept.
                        for (int i = 0; i < compl.size(); i++) {
                            JSONObject mJson = new JSONObject();
                            mJson.put(Base64DecryptUtils.decrypt(new byte[]{}, 189), compl.get(i).getId());
                            mJson.put(HexDecryptUtils.decrypt(new byte[]{}, 36), compl.get(i).getTitle());
                            mJson.put(HexDecryptUtils.decrypt(new byte[]{}, 68), compl.get(i).getPath());
                            mJson.put(HexDecryptUtils.decrypt(new byte[]{}, 117),
                                    compl.get(i).getSecondaryText());
                            mJson.put(HexDecryptUtils.decrypt(new byte[]{}, 220),
                                    compl.get(i).getRetryCount());
                            mJson.put(Base64DecryptUtils.decrypt(new byte[]{}, 171),
                                    compl.get(i).getProgress());
                            mJson.put(HexDecryptUtils.decrypt(new byte[]{}, 20), compl.get(i).getCount());
                            mJsons.put(i, mJson);
                        }
                        jObj.put(Base64DecryptUtils.decrypt(new byte[]{}, 49), 200);
                        jObj.put(Base64DecryptUtils.decrypt(new byte[]{}, 129), mJsons);
                        resultCode = 1;
                    }
                } catch (JSONException e) {
                    // Report an empty failed result instead
                    try {
                        JSONObject mJson = new JSONObject();
                        mJson.put(HexDecryptUtils.decrypt(new byte[]{}, 17), -1);
                        mJson.put(Base64DecryptUtils.decrypt(new byte[]{}, 14), new JSONArray());
                        // The fallback object is delivered only when a callback is set, and a
                        // second JSONException is ignored, so in that case nothing is delivered.
                        if (PayManager.getUnshippedCallbackOf(PayManager.this) != null) {
                            PayManager.getUnshippedCallbackOf(PayManager.this)
                                    .onUnshippedResult(-1, mJson.toString());
                        }
                    } catch (JSONException e1) {
                    }
                    return;
                }
                LogUtils.logDebugPair(Base64DecryptUtils.decrypt(new byte[]{}, 91),
                        Base64DecryptUtils.decrypt(new byte[]{}, 38)
                                + jObj.toString());
                // The callback is read at delivery time, so one set after the thread started still
                // receives the result.
                if (PayManager.getUnshippedCallbackOf(PayManager.this) != null) {
                    PayManager.getUnshippedCallbackOf(PayManager.this)
                            .onUnshippedResult(resultCode, jObj.toString());
                }
            }
        }).start();
    }

    /**
     * Blocks the calling thread until the worker finishes the lookup. It returns "" when
     * SyncManager has no record for sn, the record's fields as JSON when one exists, and null when
     * building the JSON threw. If the wait is interrupted, the method returns early and the result
     * may still be null.
     */
    public String consumeOrderLocked(final String sn) {
        // The one-element array lets the worker hand its result to the waiting thread; countDown
        // happening before await returns makes the worker's write visible here.
        final String[] returnValue = new String[1];
        final CountDownLatch countDownLatch = new CountDownLatch(1);
        new Thread(new Runnable() {
            public void run() {
                try {
                    OrderRecord entry = SyncManager.getInstance().findItem(sn);
                    if (entry == null) {
                        // The finally block still counts the latch down on this early return, so
                        // the caller is never left waiting.
                        returnValue[0] = "";
                        return;
                    }
                    JSONObject objRtn = new JSONObject();
                    objRtn.put(HexDecryptUtils.decrypt(new byte[]{}, 68), entry.getId());
                    objRtn.put(Base64DecryptUtils.decrypt(new byte[]{}, 139), entry.getPath());
                    objRtn.put(HexDecryptUtils.decrypt(new byte[]{}, 34), entry.getXPos());
                    objRtn.put(Base64DecryptUtils.decrypt(new byte[]{}, 106), entry.isEnabled());
                    objRtn.put(HexDecryptUtils.decrypt(new byte[]{}, 233), entry.getRetryCount());
                    returnValue[0] = objRtn.toString();
                } catch (JSONException e) {
                    e.printStackTrace();
                } finally {
                    countDownLatch.countDown();
                }
            }
        }).start();
        try {
            countDownLatch.await();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        String tag = HexDecryptUtils.decrypt(new byte[]{}, 40);
        String str = HexDecryptUtils.decrypt(new byte[]{}, 96) + returnValue[0];
        LogUtils.logDebugPair(tag, str);
        return returnValue[0];
    }

    /**
     * A synchronous variant of getUnshippedOrderListInThread that builds the same JSON and returns
     * it instead of using the callback. No entries give a -1 marker and an empty array, and a
     * JSONException leaves the result null. It blocks the caller until the worker counts the latch
     * down.
     */
    public String getUnshippedOrderList() {
        final String[] returnValue = new String[1];
        final CountDownLatch countDownLatch = new CountDownLatch(1);
        new Thread(new Runnable() {
            public void run() {
                JSONObject jObj = new JSONObject();
                List<AccountEntry> compl = SyncManager.getInstance().fetchItems();
                try {
                    if (compl == null || compl.size() == 0) {
                        jObj.put(HexDecryptUtils.decrypt(new byte[]{}, 91), -1);
                        jObj.put(Base64DecryptUtils.decrypt(new byte[]{}, 85), new JSONArray());
                    } else {
                        JSONArray mJsons = new JSONArray();
                        for (int i = 0; i < compl.size(); i++) {
                            JSONObject mJson = new JSONObject();
                            mJson.put(Base64DecryptUtils.decrypt(new byte[]{}, 199), compl.get(i).getId());
                            mJson.put(HexDecryptUtils.decrypt(new byte[]{}, 241), compl.get(i).getTitle());
                            mJson.put(Base64DecryptUtils.decrypt(new byte[]{}, 80), compl.get(i).getPath());
                            mJson.put(Base64DecryptUtils.decrypt(new byte[]{}, 205),
                                    compl.get(i).getSecondaryText());
                            mJson.put(HexDecryptUtils.decrypt(new byte[]{}, 5), compl.get(i).getRetryCount());
                            mJson.put(Base64DecryptUtils.decrypt(new byte[]{}, 53),
                                    compl.get(i).getProgress());
                            mJson.put(HexDecryptUtils.decrypt(new byte[]{}, 15), compl.get(i).getCount());
                            mJsons.put(i, mJson);
                        }
                        jObj.put(Base64DecryptUtils.decrypt(new byte[]{}, 160), 200);
                        jObj.put(Base64DecryptUtils.decrypt(new byte[]{}, 45), mJsons);
                    }
                    returnValue[0] = jObj.toString();
                } catch (JSONException e) {
                    LogUtils.logDebugPair(Base64DecryptUtils.decrypt(new byte[]{}, 25),
                            HexDecryptUtils.decrypt(new byte[]{}, 135) + e.toString());
                } finally {
                    countDownLatch.countDown();
                }
            }
        }).start();
        try {
            countDownLatch.await();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        String tag = Base64DecryptUtils.decrypt(new byte[]{}, 7);
        String str = Base64DecryptUtils.decrypt(new byte[]{}, 34) + returnValue[0];
        LogUtils.logDebugPair(tag, str);
        return returnValue[0];
    }

    /**
     * Static accessor the anonymous worker classes use to read the callback field.
     */
    public static UnshippedCallback getUnshippedCallbackOf(PayManager manager) {
        return manager.unshippedCallback;
    }

    /**
     * Clearing makes any serial that arrives afterward skip storing, since the trade-id listeners
     * require a non-empty temp map.
     */
    public void clearOrderTempInfo() {
        LogUtils.logDebugPair(Base64DecryptUtils.decrypt(new byte[]{}, 110),
                Base64DecryptUtils.decrypt(new byte[]{}, 20));
        this.orderTempInfo.clear();
    }

    /**
     * Returns the live map, not a copy, so changes made by the caller are seen by a pending
     * trade-id listener and by the close handler of the fail dialog.
     */
    public HashMap<String, String> getOrderTempInfo() {
        LogUtils.logDebugPair(HexDecryptUtils.decrypt(new byte[]{}, 9),
                Base64DecryptUtils.decrypt(new byte[]{}, 214));
        return this.orderTempInfo;
    }

    /**
     * Raw-typed static accessor returning the same live map, used by the listeners created in
     * orderPay.
     */
    public static HashMap getTempInfoOf(PayManager manager) {
        return manager.orderTempInfo;
    }

    /**
     * Hands the SdkFacade call to BackgroundRunner.post instead of calling it directly on the
     * caller's thread.
     */
    public void setvivoPrivilegeGame(final Runnable run) {
        BackgroundRunner.post(new Runnable() {
            public void run() {
                SdkFacade.getInstance().setvivoPrivilegeGame(run);
            }
        });
    }

    /**
     * The cast relies on SingletonProvider returning the object registered for PayManager.class.
     */
    public static PayManager getInstance() {
        return (PayManager) SingletonProvider.getInstance(PayManager.class);
    }
}
