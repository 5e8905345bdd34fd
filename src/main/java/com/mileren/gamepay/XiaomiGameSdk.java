/*
 * Connects the game to the Xiaomi game center as a payment channel. isSupported loads the app id
 * and signing key, installs exit and readiness callbacks, and starts a 200 ms poll task whose
 * callback checks the foreground activity and may start login; it also shows a banner two seconds
 * later. pay logs in when needed, createOrder builds a MiBuyInfo, and launchPayment maps the SDK
 * result code onto the order before handleResult. A successful login stores uid and session id,
 * sets loggedIn and posts a signed request to serverUrl whose reply feeds an analytics event.
 * loggedIn, active, exitDialogShowing and bannerContainer are shared by these callbacks and the
 * exit flow.
 */
package com.mileren.gamepay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.android.lib.string.decrypt.Base64DecryptUtils;
import com.android.lib.string.decrypt.HexDecryptUtils;
import com.device.DeviceInfo;
import com.n.analytics.EventTracker;
import com.nrf.ads.PayChannel;
import device.probe.RomDetector;
import com.xiaomi.gamecenter.sdk.MiCommplatform;
import com.xiaomi.gamecenter.sdk.OnExitListner;
import com.xiaomi.gamecenter.sdk.OnLoginProcessListener;
import com.xiaomi.gamecenter.sdk.OnPayProcessListener;
import com.xiaomi.gamecenter.sdk.entry.MiAccountInfo;
import com.xiaomi.gamecenter.sdk.entry.MiBuyInfo;
import com.xiaomi.gamecenter.sdk.entry.MiReportOrder;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

import app.config.remote2.AdSdkHolder;
import app.ads.splash.ActivityHolder;
import app.core.async.dispatch.cleanup.BackgroundRunner;
import app.cache.cleanup.LogUtils;
import app.hook.core.model.Callback;
import app.hook.core.model.PollTask;
import app.hook.core.model.QueryBuilder;
import app.hook.core.model.TaskWatcher;
import app.hook.core.model.config.ConfigItem;
import app.hook.core.model.config.HookManager;
import app.pay.PayManager;
import app.pay.SdkFacade;
import com.mileren.gamepay.SdkPlatform;
import app.pay.SettingsSnapshot;
import com.config.ConfigStore;
import lib.common.core.graphics.AssetDrawable;
import app.cache.cleanup.ProcessUtils;

public class XiaomiGameSdk extends PayChannel {
    /**
     * Returned by getPayType as this channel's pay type.
     */
    public static final int CHANNEL_ID = 106;
    /**
     * Returned by getType as the platform type.
     */
    public static final int PLATFORM_TYPE = 3;
    /**
     * Target of the POST in syncLoginState; unlike the two strings below it is not final, so it
     * can be reassigned at run time.
     */
    public static String serverUrl = HexDecryptUtils.decrypt(new byte[]{}, 37);
    public static final String configTextA = HexDecryptUtils.decrypt(new byte[]{}, 40);
    public static final String configTextB = Base64DecryptUtils.decrypt(new byte[]{}, 13);

    /**
     * Non-null once the first login has scheduled it through startRefreshTask; it is cancelled
     * only by stopRefreshTask.
     */
    public TaskWatcher refreshTask;
    /**
     * True while the Xiaomi exit dialog is open, so exitCallback ignores repeated exit requests;
     * the dialog result, onResume and onBackPressed clear it.
     */
    public boolean exitDialogShowing;
    public FrameLayout bannerContainer;
    /**
     * Both values are filled by isSupported from SdkPlatform; channelKey is the key used to sign
     * the syncLoginState request.
     */
    public String appId = null;
    public String channelKey = null;
    /**
     * Debounce flag for login errors: set when an error is queued and cleared one second later
     * when it is delivered.
     */
    public boolean loginErrorPending = false;
    public String uid = null;
    public String sessionId = null;
    /**
     * Set true only by a successful login; nothing in this class sets it back to false.
     */
    public boolean loggedIn = false;    //登录标志
    /**
     * Cleared when the app leaves the front or the current activity is not a login target; while
     * false, showBanner does nothing.
     */
    public boolean active = true;    //活动标志
    /**
     * Each scheduler has one thread. pollExecutor runs pollTask every 200 ms; refreshExecutor runs
     * refreshTask and stops for good after stopRefreshTask calls shutdownNow.
     */
    public ScheduledExecutorService pollExecutor = Executors.newScheduledThreadPool(1);
    public ScheduledExecutorService refreshExecutor = Executors.newScheduledThreadPool(1);
    public PollTask pollTask = new PollTask();

    /**
     * Installed on ActivityHolder by isSupported; it ignores the status and only marks pollTask
     * finished.
     */
    public ActivityHolder.ReadyListener readyListener = new ActivityHolder.ReadyListener() {
        @Override
        public void onReady(int status) {
            LogUtils.logDebugPair(HexDecryptUtils.decrypt(new byte[]{}, 68), Base64DecryptUtils.decrypt(new byte[]{}, 244));
            pollTask.setFinished(true);
        }
    };

    /**
     * Registered with PayManager as the exit-game callback.
     */
    public Runnable exitCallback = new Runnable() {
        @Override
        public void run() {
            LogUtils.logDebugPair(HexDecryptUtils.decrypt(new byte[]{}, 159), HexDecryptUtils.decrypt(new byte[]{}, 0) + exitDialogShowing);
            if (exitDialogShowing) {
                return;
            }
            if (loggedIn) {
                // Set before the dialog opens, so a second exit request while it is showing
                // returns at the guard above.
                exitDialogShowing = true;
                MiCommplatform.getInstance().miAppExit(ActivityHolder.getInstance().getActivity(), new OnExitListner() {
                        @Override
                        public void onExit(int code) {
                            LogUtils.logDebugPair(HexDecryptUtils.decrypt(new byte[]{}, 29), Base64DecryptUtils.decrypt(new byte[]{}, 102) + code + Base64DecryptUtils.decrypt(new byte[]{}, 63) + loggedIn);
                            exitDialogShowing = false;
                            // Code 10001 stops the refresh task and exits through ProcessUtils,
                            // and -18006 goes through exitApp; any other code only clears the flag
                            // and leaves the game running.
                            if (code == 10001) {
                                LogUtils.logDebugPair(HexDecryptUtils.decrypt(new byte[]{}, 196), HexDecryptUtils.decrypt(new byte[]{}, 75));
                                stopRefreshTask();
                                ProcessUtils.exitApp(ActivityHolder.getInstance().getActivity());
                            } else if (code == -18006) {
                                exitApp();
                            }
                        }
                    }
                );
            } else {
                // Without a login, no Xiaomi dialog is shown and the app exits straight away.
                exitApp();
            }
        }
    };

    /**
     * Handed to pollTask by startLoginChecker. When the app is in front it marks the channel
     * active and checks the current activity for login; otherwise it marks it inactive and hides
     * the banner.
     */
    private app.hook.core.model.Callback loginChecker = new app.hook.core.model.Callback() {
        @Override
        public void onFinished() {
            boolean status = ProcessUtils.isAppInFront();
            LogUtils.logDebugPair(Base64DecryptUtils.decrypt(new byte[]{}, 204), Base64DecryptUtils.decrypt(new byte[]{}, 180) + status);
            if (status) {
                active = true;
                Activity activity = ActivityHolder.getInstance().getActivity();
                checkAndLogin(activity);
            } else {
                active = false;
                hideBanner();
            }
        }
    };

    @Override
    public int getType() {
        return PLATFORM_TYPE;
    }

    @Override
    public int getPayType() {
        return CHANNEL_ID;
    }

    @Override
    public String getUnitId() {
        // Always returns the same constant string; no configuration is read here.
        return HexDecryptUtils.decrypt(new byte[]{}, 44);
    }
    
    @Override
    public void onCreate(Activity activity) {
        super.onCreate(activity);
    }

    @Override
    public void onResume(Activity activity) {
        super.onResume(activity);
        // Clears any stale dialog flag, so a later exit request can open the dialog again.
        exitDialogShowing = false;
    }

    @Override
    public void onBackPressed(Activity activity) {
        super.onBackPressed(activity);
        if (exitDialogShowing) {
            exitDialogShowing = false;
        }
    }

    @Override
    public boolean isSupported(Context ctx) {
        // Once markReady has run, later calls return true without repeating the setup below.
        if (this.isReady()) {
            return true;
        }
        this.appId = SdkPlatform.getInstance().getString(HexDecryptUtils.decrypt(new byte[]{}, 240));
        this.channelKey = SdkPlatform.getInstance().getString(HexDecryptUtils.decrypt(new byte[]{}, 21));
        // Strips a fixed substring from each configured value when it is present; null or empty
        // values are kept as they are.
        if (appId != null && appId.length() > 0)
            appId = appId.replace(Base64DecryptUtils.decrypt(new byte[]{}, 9), "");
        if (channelKey != null && channelKey.length() > 0)
            channelKey = channelKey.replace(HexDecryptUtils.decrypt(new byte[]{}, 96), "");
        // The exit callback, ready listener and poll callback are all installed before the poll is
        // scheduled, so pollTask has its callback from its first run at zero delay.
        MiCommplatform.getInstance().onUserAgreed(ActivityHolder.getInstance().getActivity());
        PayManager.getInstance().setOpenExitGameCallback(exitCallback);
        ActivityHolder.getInstance().setListener(readyListener);
        startLoginChecker();
        // Fixed delay of 200 ms between runs, starting at once; the future is stored on the task
        // through setFuture.
        ScheduledFuture<?> future = pollExecutor.scheduleWithFixedDelay(pollTask, 0, 200, TimeUnit.MILLISECONDS);
        pollTask.setFuture(future);
        showBannerDelayed();
        // Everything above runs even when canRun fails, so polling and the delayed banner go on;
        // only channel registration and markReady depend on this check.
        if (canRun(ctx)) {
            SdkFacade.getInstance().registerChannel(this);
            markReady();
            return true;
        }
        return false;
    }

    // 延迟显示视图
    public final void showBannerDelayed() {
        // Runs on the main handler after 2000 ms; showBanner reads active at that moment, so a
        // login or inactivity before then keeps the banner from showing.
        BackgroundRunner.getMainHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                showBanner();
            }
        }, 2000L);
    }

    /**
     * Calls after the first return at once. The first run comes after 8 seconds, and each later
     * run starts 1 second after the previous one ends.
     */
    public final void startRefreshTask() {
        if (refreshTask != null)
            return; // one repeating task serves every later login
        refreshTask = new TaskWatcher();
        ScheduledFuture<?> future = refreshExecutor.scheduleWithFixedDelay(refreshTask, 8, 1, TimeUnit.SECONDS);
        refreshTask.setFuture(future);
    }

    @Override
    public void pay(final Activity activity, final SettingsSnapshot order) {
        // A channel that has not been marked ready fails the order with -2 and never reaches the
        // SDK.
        if (!this.isReady()) {
            LogUtils.logDebugPair(HexDecryptUtils.decrypt(new byte[]{}, 96), HexDecryptUtils.decrypt(new byte[]{}, 84));
            order.setErrorCode(-2);
            this.handleResult(order);
            return;
        }
        // 检查登录状态（re-check login state）
        if (loggedIn) {
            // Already logged in: the order goes straight to createOrder.
            LogUtils.logDebugPair(Base64DecryptUtils.decrypt(new byte[]{}, 114), HexDecryptUtils.decrypt(new byte[]{}, 225));
            createOrder(activity, order, true);
        } else if (!loggedIn) {
            LogUtils.logDebugPair(HexDecryptUtils.decrypt(new byte[]{}, 16), Base64DecryptUtils.decrypt(new byte[]{}, 125));
            // A login error fails the order with code 1. If the SDK reports -18006, login calls
            // neither method, so this order gets no result from this path.
            login(activity, new ResultCallback() {
                @Override
                public void onSuccess(String res) {
                    createOrder(activity, order, true);
                }
    
                @Override
                public void onError(int code, String msg) {
                    order.setMessage(HexDecryptUtils.decrypt(new byte[]{}, 107));
                    order.setErrorCode(1);
                    handleResult(order);
                }
            }
            );
        }
    }
    
    // 创建订单（create order after check）
    public final void createOrder(final Activity activity, final SettingsSnapshot order, boolean retryLogin) {
        // The retryLogin argument is not passed on; launchPayment below always receives true.
        LogUtils.logDebugPair(HexDecryptUtils.decrypt(new byte[]{}, 125), Base64DecryptUtils.decrypt(new byte[]{}, 93) + order);
        
        // The order title serves as the Xiaomi product code; an empty or null title ends with -3
        // before the SDK is called.
        String productCode = order.getTitle();
        if (TextUtils.isEmpty(productCode)) {
            order.setErrorCode(-3);
            handleResult(order);
            return;
        }
        // 订单额外信息（extra info）
        String extra = DeviceInfo.getPackageKey() + HexDecryptUtils.decrypt(new byte[]{}, 52)
            + DeviceInfo.getSerialNumber() + HexDecryptUtils.decrypt(new byte[]{}, 101) + order.getName();
        // The buy info uses the order summary as CP order id and a fixed count of 1. cpUserInfo
        // joins the package key, the device serial number and the order name with two separator
        // strings.
        MiBuyInfo buyInfo = new MiBuyInfo();
        buyInfo.setCpOrderId(order.getSummary());
        buyInfo.setProductCode(productCode);
        buyInfo.setCount(1);
        buyInfo.setCpUserInfo(extra);
        LogUtils.logDebugPair(HexDecryptUtils.decrypt(new byte[]{}, 207), Base64DecryptUtils.decrypt(new byte[]{}, 31) + order.getSummary());
        LogUtils.logDebugPair(Base64DecryptUtils.decrypt(new byte[]{}, 9), Base64DecryptUtils.decrypt(new byte[]{}, 81) + extra);
        
        // true allows one re-login and retry if the SDK answers -102.
        launchPayment(activity, order, buyInfo, true);
    }

    // 启动支付（launch payment）
    public final void launchPayment(final Activity activity, final SettingsSnapshot order, final MiBuyInfo buyInfo, final boolean retryLogin) {
        // The SDK reports the outcome through finishPayProcess. Every branch except the -102 retry
        // ends with handleResult, so the order gets exactly one result.
        MiCommplatform.getInstance().miUniPay(activity, buyInfo,
        new OnPayProcessListener() {
    
        @Override    
        public void finishPayProcess(int code) {    
        LogUtils.logDebugPair(HexDecryptUtils.decrypt(new byte[]{}, 163), HexDecryptUtils.decrypt(new byte[]{}, 213) + code);
        switch (code) {    
            // Success: error code 0 is handed to handleResult first, then the order is reported to
            // Xiaomi with delivery true.
            case 0:
                order.setMessage(HexDecryptUtils.decrypt(new byte[]{}, 242));
                order.setErrorCode(0);    
                handleResult(order);    
                reportOrder(order.getSummary(), HexDecryptUtils.decrypt(new byte[]{}, 58), true);    
                break;
            // Both SDK codes map to error code 2, not the generic failure code 1.
            case -18004:
            case -12:
                order.setMessage(Base64DecryptUtils.decrypt(new byte[]{}, 23));    
                order.setErrorCode(2);    
                handleResult(order);    
                break;    
            // On the first -102, retryLogin is true: login runs again and launchPayment is retried
            // with false. A second -102 skips the if and falls through to default, ending with
            // code 1.
            case -102:
                // 重新登录后再次支付，且只重试一次
                if (retryLogin) {
                    login(activity, new ResultCallback() {    
                            @Override
                            public void onSuccess(String res) {
                                launchPayment(activity, order, buyInfo, false);
                            }    
                            @Override
                            public void onError(int code, String msg) {
                                order.setMessage(Base64DecryptUtils.decrypt(new byte[]{}, 221));    
                                order.setErrorCode(1);    
                                handleResult(order);    
                            }
                        }
                    );
                    break;
                }
            // Any other code, including a second -102, fails the order with code 1.
            default: 
                order.setMessage(Base64DecryptUtils.decrypt(new byte[]{}, 77));    
                order.setErrorCode(1);    
                handleResult(order);    
        }    
} 

        });
    }

    /**
     * login calls onSuccess with an empty string; onError receives the SDK code and a message
     * ending with that code.
     */
    public interface ResultCallback {
        void onError(int code, String msg);
        void onSuccess(String res);
    }    

   public final void login(final Activity activity, final ResultCallback callback) {
        LogUtils.logDebugPair(HexDecryptUtils.decrypt(new byte[]{}, 17), HexDecryptUtils.decrypt(new byte[]{}, 100));
        // The refresh task is started before the login attempt, whatever its outcome.
        startRefreshTask();
        LogUtils.logDebugPair(HexDecryptUtils.decrypt(new byte[]{}, 30), Base64DecryptUtils.decrypt(new byte[]{}, 61));
        EventTracker.getInstance().event(ActivityHolder.getInstance().getContext(), Base64DecryptUtils.decrypt(new byte[]{}, 214));
        MiCommplatform.getInstance().miLogin(activity, new OnLoginProcessListener() {
            @Override
            public void finishLoginProcess(final int code, final MiAccountInfo info) {
                LogUtils.logDebugPair(Base64DecryptUtils.decrypt(new byte[]{}, 107), Base64DecryptUtils.decrypt(new byte[]{}, 225) + code);
                switch (code) {
                    case 0:
                        LogUtils.logDebugPair(Base64DecryptUtils.decrypt(new byte[]{}, 121), HexDecryptUtils.decrypt(new byte[]{}, 106));
                        // The account is bound in HookManager only when the SDK returns a
                        // non-empty uid; the nickname becomes the bound value.
                        if (info != null && !TextUtils.isEmpty(info.getUid())) {
                            ConfigItem cpAccount = new ConfigItem();
                            cpAccount.setKey(info.getUid());
                            cpAccount.setValue(info.getNikename());
                            LogUtils.logDebugPair(Base64DecryptUtils.decrypt(new byte[]{}, 104), HexDecryptUtils.decrypt(new byte[]{}, 240) + cpAccount.toString());
                            HookManager.getInstance().bindConfig(cpAccount);
                        }
                        hideBanner();
    
                        LogUtils.logDebugPair(HexDecryptUtils.decrypt(new byte[]{}, 222), HexDecryptUtils.decrypt(new byte[]{}, 174));
                        EventTracker.getInstance().event(ActivityHolder.getInstance().getContext(), HexDecryptUtils.decrypt(new byte[]{}, 172));

                        // If info is null, uid and sessionId become null, yet loggedIn is still
                        // set and syncLoginState still sends the request.
                        uid = info != null ? info.getUid() : null;

                        sessionId = info != null ? info.getSessionId() : null;
                        loggedIn = true;
                        // The callback runs on the activity's UI thread, while syncLoginState does
                        // its network work on a new thread.
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (callback != null) {
                                    callback.onSuccess("");
                                }
                            }
                        });
                        syncLoginState();
                        break;
                    // For -18006, neither callback method runs and loginErrorPending is left
                    // unchanged.
                    case -18006:
                        break;
                    default:
                        // 防止短时间内重复回调错误
                        if (null != callback && !loginErrorPending) {
                            loginErrorPending = true;
                            BackgroundRunner.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    loginErrorPending = false;
                                    callback.onError(code, HexDecryptUtils.decrypt(new byte[]{}, 53) + code);
                                }
                            }, 1000L);
                        }
                        break;
                }
            }
        });
    }

    public final void syncLoginState() {
        // Runs on a fresh thread because postRequest blocks for up to 10 seconds to connect and 10
        // seconds to read.
        new Thread(new Runnable() {
            @Override
            public void run() {

                Map<String, String> params = new HashMap<String, String>();
                params.put(HexDecryptUtils.decrypt(new byte[]{}, 182), appId);
                params.put(HexDecryptUtils.decrypt(new byte[]{}, 213), uid);
                params.put(HexDecryptUtils.decrypt(new byte[]{}, 97), sessionId);
                // The sign is computed over the same three parameters with channelKey and appended
                // after the query string with a separator.
                String queryString = QueryBuilder.buildQuery(params);
                try {
                    String sign = QueryBuilder.sign(params, channelKey);
                    String request = queryString + Base64DecryptUtils.decrypt(new byte[]{}, 17) + sign;
                    String response = postRequest(serverUrl, request);
                    LogUtils.logDebugPair(HexDecryptUtils.decrypt(new byte[]{}, 75), Base64DecryptUtils.decrypt(new byte[]{}, 221) + response);
                    // An empty reply, from a non-200 status or a failed request, ends the thread
                    // without an event.
                    if (TextUtils.isEmpty(response)) return;
                    JSONObject json = new JSONObject(response);
                    String cfg = HexDecryptUtils.decrypt(new byte[]{}, 189);
                    String notice = HexDecryptUtils.decrypt(new byte[]{}, 153);
                    // result defaults to -1 and version to 0 when the key is missing.
                    int result = json.optInt(HexDecryptUtils.decrypt(new byte[]{}, 205), -1);
                    int version = json.optInt(Base64DecryptUtils.decrypt(new byte[]{}, 167));
                    LogUtils.logDebugPair(Base64DecryptUtils.decrypt(new byte[]{}, 245), Base64DecryptUtils.decrypt(new byte[]{}, 243) + version);
                    // Only result 200 combined with type 407, 408 or 409 replaces the default cfg
                    // and notice values set above; any other reply keeps them.
                    if (200 == result) {
                        int type = json.optInt(Base64DecryptUtils.decrypt(new byte[]{}, 26), -1);
                        switch (type) {
                            case 407:
                                cfg = HexDecryptUtils.decrypt(new byte[]{}, 86);
                                notice = Base64DecryptUtils.decrypt(new byte[]{}, 43);
                                break;
                            case 408:
                                cfg = HexDecryptUtils.decrypt(new byte[]{}, 159);
                                notice = HexDecryptUtils.decrypt(new byte[]{}, 116);
                                break;
                            case 409:
                                cfg = HexDecryptUtils.decrypt(new byte[]{}, 118);
                                notice = Base64DecryptUtils.decrypt(new byte[]{}, 40);
                                break;
                            default:
                                break;
                        }            
                    }
                    HashMap<String, String> ext = new HashMap<>();
                    ext.put(Base64DecryptUtils.decrypt(new byte[]{}, 23), cfg);
                    ext.put(Base64DecryptUtils.decrypt(new byte[]{}, 179), notice);
                    ext.put(Base64DecryptUtils.decrypt(new byte[]{}, 231), Base64DecryptUtils.decrypt(new byte[]{}, 173));
                    // The version is added only when positive; for example, 3 is sent as "3",
                    // while a missing or zero version is omitted.
                    if (version > 0) {
                        ext.put(Base64DecryptUtils.decrypt(new byte[]{}, 142), String.valueOf(version));
                    }
                    LogUtils.logDebugPair(Base64DecryptUtils.decrypt(new byte[]{}, 254), Base64DecryptUtils.decrypt(new byte[]{}, 160));
                    EventTracker.getInstance().event(ActivityHolder.getInstance().getContext(), HexDecryptUtils.decrypt(new byte[]{}, 156), ext);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    // 上报订单（report order）
    public final void reportOrder(String cpOrderId, String errMsg, boolean delivery) {
        // The shown code calls this only after a successful payment, with delivery true.
        MiReportOrder order = new MiReportOrder();
        order.setCpOrderId(cpOrderId);
        order.setDelivery(delivery);
        order.setErrMsg(errMsg);
        MiCommplatform.getInstance().miReportOrder(order);
    }

    public void exitApp() {
        // The process kill is handed to exitAfter, and release is called right after; when the
        // kill happens depends on when exitAfter runs the runnable.
        SdkPlatform.getInstance().exitAfter(new Runnable() {
            @Override
            public void run() {
                android.os.Process.killProcess(android.os.Process.myPid());
            }
        });
        SdkPlatform.getInstance().release();
    }

    public final void stopRefreshTask() {
        LogUtils.logDebugPair(Base64DecryptUtils.decrypt(new byte[]{}, 64), HexDecryptUtils.decrypt(new byte[]{}, 63));
        ScheduledExecutorService service = refreshExecutor;
        // The isShutdown guard makes later calls do nothing but log. After shutdownNow,
        // refreshExecutor accepts no more tasks.
        if (service != null && !service.isShutdown()) {
            LogUtils.logDebugPair(HexDecryptUtils.decrypt(new byte[]{}, 159), HexDecryptUtils.decrypt(new byte[]{}, 76));
            TaskWatcher watcher = refreshTask;
            if (watcher != null) {
                // The watcher is flagged as stopped before the executor is shut down.
                watcher.setStopped(true);
            }
            refreshExecutor.shutdownNow();
        }
    }

    public final boolean checkEnvironment() {
        // Returns true when the system property is empty or missing, or when it equals one fixed
        // value. checkAndLogin uses this to decide whether to retry a failed login.
        String property = RomDetector.getSystemProperty(Base64DecryptUtils.decrypt(new byte[]{}, 47));
        LogUtils.logDebug(HexDecryptUtils.decrypt(new byte[]{}, 145), Base64DecryptUtils.decrypt(new byte[]{}, 81) + property);
        return (TextUtils.isEmpty(property) || property.equals(HexDecryptUtils.decrypt(new byte[]{}, 34)));
    }

    public final void checkAndLogin(final Activity activity) {
        // A null or finishing activity is skipped and active is left unchanged.
        if (activity == null || activity.isFinishing()) {
            LogUtils.logDebugPair(Base64DecryptUtils.decrypt(new byte[]{}, 52), Base64DecryptUtils.decrypt(new byte[]{}, 25));
            return;
        }
        String entryActivity = AdSdkHolder.getInstance().getEntryActivity();
        String className = activity.getClass().getName();
        String resolvedActivity = resolveActivityName(activity, activity.getPackageName());
        LogUtils.logDebugPair(Base64DecryptUtils.decrypt(new byte[]{}, 166), Base64DecryptUtils.decrypt(new byte[]{}, 247) + entryActivity + Base64DecryptUtils.decrypt(new byte[]{}, 212) + className + HexDecryptUtils.decrypt(new byte[]{}, 11) + resolvedActivity);
        // Login starts only on the configured entry activity or on the package's launcher match
        // from resolveActivityName; a null result there simply fails the second test.
        if (entryActivity.equals(className) || className.equals(resolvedActivity)) {
            login(activity, new ResultCallback() {
                @Override
                public void onError(int code, String msg) {
                    LogUtils.logDebugPair(Base64DecryptUtils.decrypt(new byte[]{}, 123), HexDecryptUtils.decrypt(new byte[]{}, 63));
                    // Each retry is a new login whose error comes back after the 1-second
                    // debounce, so retries repeat about once a second for as long as
                    // checkEnvironment stays true.
                    if (checkEnvironment()) {
                        checkAndLogin(activity);
                    }
                }

                @Override
                public void onSuccess(String res) {
                    LogUtils.logDebugPair(HexDecryptUtils.decrypt(new byte[]{}, 114), HexDecryptUtils.decrypt(new byte[]{}, 132) + res);
                }
            });
        } else {
            LogUtils.logDebugPair(Base64DecryptUtils.decrypt(new byte[]{}, 167), HexDecryptUtils.decrypt(new byte[]{}, 144));
            // On any other activity the channel goes inactive and the banner is removed.
            active = false;
            hideBanner();
        }
    }

    public final void startLoginChecker() {
        // Only sets the callback; scheduling happens in isSupported.
        pollTask.setCallback(loginChecker);
    }

    public final void showBanner() {
        LogUtils.logDebugPair(Base64DecryptUtils.decrypt(new byte[]{}, 114), HexDecryptUtils.decrypt(new byte[]{}, 28) + active);
        // Runs on the main thread via showBannerDelayed; it does nothing once login, inactivity or
        // a non-login activity has cleared active.
        if (!active) {
            return;
        }
        // The container is looked up once and cached; if none is found, the lookup is tried again
        // on the next call.
        if (bannerContainer == null) {
            bannerContainer = ConfigStore.getBannerLayout(HexDecryptUtils.decrypt(new byte[]{}, 164));
        }
        if (bannerContainer == null) {
            LogUtils.logDebugPair(HexDecryptUtils.decrypt(new byte[]{}, 101), Base64DecryptUtils.decrypt(new byte[]{}, 99));
            return;
        }
        // Old children are removed first, so repeated calls leave one image. Visibility is not
        // changed here, so a container set to GONE by hideBanner stays hidden.
        bannerContainer.removeAllViews();
        ImageView bannerView = new ImageView(ActivityHolder.getInstance().getContext());
        // -1 is MATCH_PARENT, so the image fills the container in both directions.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-1, -1);
        bannerView.setLayoutParams(params);
        // The click handler only logs.
        bannerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LogUtils.logDebugPair(HexDecryptUtils.decrypt(new byte[]{}, 58), Base64DecryptUtils.decrypt(new byte[]{}, 244));
            }
        }
        );
        bannerView.setImageDrawable(new AssetDrawable(ActivityHolder.getInstance().getActivity(), Base64DecryptUtils.decrypt(new byte[]{}, 254)));
        LogUtils.logDebugPair(Base64DecryptUtils.decrypt(new byte[]{}, 254), Base64DecryptUtils.decrypt(new byte[]{}, 17));
        bannerContainer.addView(bannerView);
    }

    public final void hideBanner() {
        LogUtils.logDebugPair(Base64DecryptUtils.decrypt(new byte[]{}, 180), HexDecryptUtils.decrypt(new byte[]{}, 247) + active + HexDecryptUtils.decrypt(new byte[]{}, 126) + bannerContainer);
        // Posted to the main handler so the view changes run on the UI thread, whichever thread
        // calls this.
        BackgroundRunner.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                if (bannerContainer == null) {
                    return;
                }
                LogUtils.logDebugPair(Base64DecryptUtils.decrypt(new byte[]{}, 232), Base64DecryptUtils.decrypt(new byte[]{}, 67));
                bannerContainer.removeAllViews();
                bannerContainer.setVisibility(View.GONE);
            }
        }
        );
    }

    /**
     * Sends paramsStr as the body of a request to baseURL and returns the reply.
     */
    public final String postRequest(String baseURL, String paramsStr) {
        HttpURLConnection conn = null;
        StringBuilder response = new StringBuilder();
        try {
            URL url = new URL(baseURL);
            conn = (HttpURLConnection) url.openConnection();
            conn.setRequestMethod(Base64DecryptUtils.decrypt(new byte[]{}, 31));
            conn.setRequestProperty(Base64DecryptUtils.decrypt(new byte[]{}, 40), Base64DecryptUtils.decrypt(new byte[]{}, 21));
            conn.setRequestProperty(Base64DecryptUtils.decrypt(new byte[]{}, 158), Base64DecryptUtils.decrypt(new byte[]{}, 122));
            conn.setRequestProperty(HexDecryptUtils.decrypt(new byte[]{}, 187), HexDecryptUtils.decrypt(new byte[]{}, 248));
            conn.setUseCaches(false);
            conn.setDoOutput(true);
            conn.setDoInput(true);
            // Connect and read each time out after 10 seconds; a timeout is caught below.
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            conn.connect();
            DataOutputStream dos = new DataOutputStream(conn.getOutputStream());
            // writeBytes keeps only the low byte of each char, so any non-ASCII characters in the
            // body are altered.
            dos.writeBytes(paramsStr);
            dos.flush();
            dos.close();
        
            int responseCode = conn.getResponseCode();
            // Only HTTP 200 is read; each line is followed by a separator string. Any other status
            // returns an empty string.
            if (responseCode == HttpURLConnection.HTTP_OK) {
                InputStreamReader isr = new InputStreamReader(conn.getInputStream(), HexDecryptUtils.decrypt(new byte[]{}, 48));
                BufferedReader br = new BufferedReader(isr);
        
                String line = null;
                while ((line = br.readLine()) != null) {
                    response.append(line).append(Base64DecryptUtils.decrypt(new byte[]{}, 240));
                }
            } else {
                response = new StringBuilder();
            }
        
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
        return response.toString();
    }

    /**
     * Returns the name of the first activity in pkgName that matches an intent built from a fixed
     * action and category, or null when the package is not found or nothing matches.
     */
    public final String resolveActivityName(Context context, String pkgName) {
        PackageInfo pkgInfo;
        try {
            pkgInfo = context.getPackageManager().getPackageInfo(pkgName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            pkgInfo = null;
        }

        if (pkgInfo == null) {
            return null;
        }

        // setPackage limits the query to this package's own activities.
        Intent resolveIntent = new Intent(Base64DecryptUtils.decrypt(new byte[]{}, 171), null);
        resolveIntent.addCategory(Base64DecryptUtils.decrypt(new byte[]{}, 254));
        resolveIntent.setPackage(pkgInfo.packageName);
        final List<ResolveInfo> apps = context.getPackageManager().queryIntentActivities(
        resolveIntent, 0);

        for (ResolveInfo resolveInfo : apps) {
            LogUtils.logDebugPair(HexDecryptUtils.decrypt(new byte[]{}, 93), Base64DecryptUtils.decrypt(new byte[]{}, 38) + resolveInfo);
        }
        // Only the first match is used; other matches are just logged.
        ResolveInfo resolved = apps.isEmpty() ? null : apps.iterator().next();
        if (resolved != null) {
            final ActivityInfo activityInfo = resolved.activityInfo;
            return activityInfo.name;
        }
        return null;
    }
}
