/*
 * Routes analytics events from callers and activity lifecycle callbacks into a shared session, an
 * immediate sender and a persistent event cache. track lets tryHandle drop or merge an event,
 * stamps it through fillParams, records it with TrackingSession, then either sends it at once
 * (trySendNow) or stores it as JSON, flushing once 30 or more events are pending. startTime is
 * shared by onActivityCreated, onActivityResumed and onActivityPaused to measure foreground time,
 * and a pause also drains merged events and flushes the cache. init stores the context and sets up
 * the rules, clock, cache, session and lifecycle callbacks that the other methods use.
 */
package app.core.remote.tracking.config;

import android.app.Activity;
import android.content.Context;

import com.android.lib.string.decrypt.Base64DecryptUtils;
import com.android.lib.string.decrypt.HexDecryptUtils;
import com.qq.e.base.IBase;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import app.analytics.session.CommonParams;
import app.cache.store.EventCacheManager;
import app.cache.cleanup.LogUtils;
import app.cache.cleanup.MmkvStore;
import app.core.async.dispatch.cleanup.NtpClock;
import com.device.DeviceInfo;

public class ActivityTracker {
    public static ActivityTracker instance;

    /**
     * Creates the instance on the first call and returns that same object afterwards.
     */
    public static ActivityTracker getInstance() {
        if (instance == null) {
            instance = new ActivityTracker();
        }
        return instance;
    }

    /**
     * Set by init; null until init has run.
     */
    public Context context;
    /**
     * Start of the current foreground span in NtpClock milliseconds; 0 means no span is open,
     * which the create and resume handlers test before setting it and the pause handler restores
     * after counting.
     */
    public long startTime = 0;
    /**
     * Overwritten with the current time on every onActivityResumed call.
     */
    public long resumeTime = 0;



    public void onActivityCreated(Activity activity) {
        // 只统计实现 IBase 的 Activity
        LogUtils.logDebug(HexDecryptUtils.decrypt(new byte[]{}, 249), Base64DecryptUtils.decrypt(new byte[]{}, 191) + activity.getLocalClassName());
        if (activity instanceof IBase) {
            // Only the first IBase activity opens a span; later creations keep the running start
            // time.
            if (this.startTime == 0) {
                this.startTime = NtpClock.getInstance().getDate().getTime();
            }
        }
    }

    /**
     * Returns true when track must stop here: when CommonParams state is 0, when the stored status
     * equals a fixed value and EventRules disallows the event, or when the event is a merged kind
     * whose params are folded into its merged entry. Returning false means normal processing.
     */
    public boolean tryHandle(String eventName, Map<String, Object> params) {
        int paramsState = CommonParams.getInstance().getState();
        if (paramsState == 0) {
            LogUtils.logDebug(Base64DecryptUtils.decrypt(new byte[]{}, 199), Base64DecryptUtils.decrypt(new byte[]{}, 247));
            return true;
        }

        String status = MmkvStore.getString(HexDecryptUtils.decrypt(new byte[]{}, 30), "");
        if (HexDecryptUtils.decrypt(new byte[]{}, 87).equals(status)) {
            if(!EventRules.getInstance().isAllowed(eventName)){
                LogUtils.logDebug(HexDecryptUtils.decrypt(new byte[]{}, 207), eventName + HexDecryptUtils.decrypt(new byte[]{}, 146) + status + Base64DecryptUtils.decrypt(new byte[]{}, 163));
                return true;
            }
        }
        // -1 means the event is not a merged kind.
        int mergedIndex = EventRules.getInstance().indexOfMerged(eventName);
        if(mergedIndex != -1){
            LogUtils.logDebug(Base64DecryptUtils.decrypt(new byte[]{}, 162), HexDecryptUtils.decrypt(new byte[]{}, 89) + eventName + Base64DecryptUtils.decrypt(new byte[]{}, 97) + params);
            EventRules.getInstance().updateMerged(mergedIndex, eventName, params);
            return true;
        }

        return false;
    }

    /**
     * Synchronized so each event passes the rule check, recording and pending-count check one at a
     * time; any Throwable is printed and swallowed, so callers never see an error.
     */
    public synchronized void track(String eventName, Map<String, Object> parameters) {
        try {
            if (tryHandle(eventName, parameters)) {
                return;
            }
            // A null map becomes an empty one; a non-null map is filled in place, so the caller's
            // map gains the stamped keys.
            Map<String, Object> args = parameters == null ? new HashMap<String, Object>() : parameters;
            if (Base64DecryptUtils.decrypt(new byte[]{}, 3).equals(eventName) ||  Base64DecryptUtils.decrypt(new byte[]{}, 221).equals(eventName)) {
                // 仅这两类事件合并完整的公共参数
                args.putAll(CommonParams.getInstance().getParams(eventName, 0));
            }
            fillParams(eventName, args);

            TrackingSession.getInstance().recordEvent(eventName, args);

            // Events marked realtime are sent immediately and never cached; all others are
            // serialised with JSONObject and queued.
            if(!trySendNow(eventName, args)) {
                String jsonBody = new JSONObject(args).toString();
                EventCacheManager.getInstance().saveEvent(eventName, jsonBody);
            }
            
            // Also checked after realtime sends; e.g. the save that brings the cache to 30 pending
            // events triggers a flush.
            if (EventCacheManager.getInstance().getPendingCount() >= 30) {
                EventCacheManager.getInstance().flush();
            }

        } catch (Throwable t) {

            t.printStackTrace();
        }
    }


    public void recordFirstRun() {
        // A stored value of 0 (also the default when absent) means no first-run time yet, so the
        // current time is written only then.
        if (MmkvStore.getLong(Base64DecryptUtils.decrypt(new byte[]{}, 97), 0) == 0) {
            MmkvStore.putLong(
                    HexDecryptUtils.decrypt(new byte[]{}, 163),
                    NtpClock.getInstance().getDate().getTime());
        }
    }

    
    /**
     * Only resets CommonParams; no events are sent or flushed here.
     */
    public void reportNow() {
        CommonParams.getInstance().reset();
    }
    
    /**
     * 设置 token
     */
    public void setToken(String token) {
        CommonParams.getInstance().setToken(token);
    }
    
    /**
     * 添加自定义参数
     * @param params 自定义参数 Map
     */
    public void putParams(Map<String, Object> params) {
        CommonParams.getInstance().mergeParams(params);
    }


    /**
     * Hands the event to the cache manager's immediate send when EventRules marks it realtime and
     * returns true; otherwise returns false, leaving caching to the caller.
     */
    public final boolean trySendNow(String eventName, Map<String, Object> args) {

        if (EventRules.getInstance().isRealtime(eventName)) {
            EventCacheManager.getInstance().sendNow(eventName, args);
            return true;
        }
        return false;
    }
    public String getLabel() {
        // Picks one of two labels by whether a stored timestamp is at least 86,400,000 ms old; an
        // absent value reads as 0, so the long-inactivity label is chosen. Example: stored 1,000
        // and now 86,401,000 give exactly 86,400,000, which counts as inactive.
        long now = NtpClock.getInstance().getDate().getTime();
        // 从存储中读取记录的时间戳
        long lastAttaTime = MmkvStore.getLong(Base64DecryptUtils.decrypt(new byte[]{}, 49), 0);
        // 与记录的时间戳相差是否达到一天
        boolean longTimeUnactive = (now - lastAttaTime) >= 24 * 3600 * 1000;
        if (longTimeUnactive) {
            return Base64DecryptUtils.decrypt(new byte[]{}, 51);
        } else {
            return Base64DecryptUtils.decrypt(new byte[]{}, 126);

        }
    }
    public void saveLabel(String label) {
        MmkvStore.putString(HexDecryptUtils.decrypt(new byte[]{}, 193), label);
    }



    public void init(Context cx) {
        LogUtils.logDebug(Base64DecryptUtils.decrypt(new byte[]{}, 246), HexDecryptUtils.decrypt(new byte[]{}, 4));
        this.context = cx;
        // Setup steps run in this order, and a failure in any step skips the remaining ones; the
        // error is printed and logged, not rethrown.
        try {

            CommonParams.getInstance().putParam(Base64DecryptUtils.decrypt(new byte[]{}, 201), 0);
            EventRules.getInstance().init();
            // 同步时间
            NtpClock.getInstance().syncTime();
            EventCacheManager.getInstance().init(cx);
            
            // 初始化设备信息收集器
            DeviceInfo.init();
            TrackingSession.getInstance().refresh();
            TrackerLifecycleCallbacks.getInstance().register();

            CommonParams.getInstance().fetch();
            CommonParams.getInstance().save();
        } catch (Throwable t) {
            t.printStackTrace();

            LogUtils.logDebug(HexDecryptUtils.decrypt(new byte[]{}, 138), Base64DecryptUtils.decrypt(new byte[]{}, 197) + t);

        }
    }


    public void onActivityPaused(Activity activity) {

        LogUtils.logDebug(HexDecryptUtils.decrypt(new byte[]{}, 85), Base64DecryptUtils.decrypt(new byte[]{}, 33) + activity.getLocalClassName());

        // 时长统计也只关注实现 IBase 的 Activity
        if (activity instanceof IBase) {

            LogUtils.logDebug(HexDecryptUtils.decrypt(new byte[]{}, 230), Base64DecryptUtils.decrypt(new byte[]{}, 131) + startTime);

            // startTime is read and cleared in one locked step so a span is counted once.
            synchronized (this) {
                if (startTime > 0) {
                    long end = NtpClock.getInstance().getDate().getTime(); // ms
                    // e.g. start 10,000 and end 100,000 give 90,000 ms; zero or negative results,
                    // as when the clock moves back, are not added.
                    int duration = (int)(end - startTime);
                    startTime = 0;
                    if (duration > 0) {

                        TrackingSession.getInstance().addDuration(duration);

                    }

                }
            }
            // Merged events gathered since the last pause are stamped, recorded and cached
            // directly, skipping tryHandle and the realtime check, then the flush runs regardless
            // of the pending count.
            for (Map.Entry<String, Map<String, Object>> merged : EventRules.getInstance().takeMerged().entrySet()) {
                fillParams(merged.getKey(), merged.getValue());
                TrackingSession.getInstance().recordEvent(merged.getKey(), merged.getValue());
                EventCacheManager.getInstance().saveEvent(merged.getKey(), new JSONObject(merged.getValue()).toString());
            }
            EventCacheManager.getInstance().flush();
        }

    }


    public void onActivityResumed() {
        resumeTime = NtpClock.getInstance().getDate().getTime();
        // Opens a span only if none is open; unlike the create and pause handlers, this neither
        // checks IBase nor takes the lock.
        if (startTime == 0) {
            startTime = NtpClock.getInstance().getDate().getTime();
        }
    }


    public void startTracking() {

        TrackerLifecycleCallbacks.getInstance().start();
    }

    /**
     * 记录事件
     */
    public void trackEvent(String stage, HashMap<String, String> params) {
        CommonParams.getInstance().trackEvent(stage, params);
    }

    public void logEvent(int funnel, String label, String action) {
        HashMap<String, Object> eventBody = TrackingSession.getInstance().buildEvent(funnel, label, action);
        // The session-built body goes through the full track path under one fixed event name.
        track(HexDecryptUtils.decrypt(new byte[]{}, 121), eventBody);
    }

    /**
     * Writes the event name, current NtpClock time, a fresh random UUID, two common parameters, a
     * 1/0 clock-synced flag, a stored string (empty when absent) and elapsed realtime, overwriting
     * any same-named keys already in args.
     */
    public void fillParams(String eventName, Map<String, Object> args) {
        args.put(HexDecryptUtils.decrypt(new byte[]{}, 232), eventName);
        args.put(HexDecryptUtils.decrypt(new byte[]{}, 119), NtpClock.getInstance().getDate().getTime());
        args.put(HexDecryptUtils.decrypt(new byte[]{}, 101), java.util.UUID.randomUUID().toString());
        args.put(HexDecryptUtils.decrypt(new byte[]{}, 191), CommonParams.getInstance().getParam(HexDecryptUtils.decrypt(new byte[]{}, 69), 1));
        args.put(HexDecryptUtils.decrypt(new byte[]{}, 207), CommonParams.getInstance().getParam(Base64DecryptUtils.decrypt(new byte[]{}, 3), 1));
        args.put(HexDecryptUtils.decrypt(new byte[]{}, 195), NtpClock.getInstance().synced ? 1 : 0);
        args.put(Base64DecryptUtils.decrypt(new byte[]{}, 140), MmkvStore.getString(HexDecryptUtils.decrypt(new byte[]{}, 214), ""));
        args.put(HexDecryptUtils.decrypt(new byte[]{}, 58), NtpClock.getInstance().getElapsedRealtime());
        HashMap params = CommonParams.getInstance().extraParams;
        if(params != null && params.size() > 0){
            LogUtils.logDebug(HexDecryptUtils.decrypt(new byte[]{}, 255), Base64DecryptUtils.decrypt(new byte[]{}, 146) + params);
            // extraParams are added last, so they override any stamped value with the same key.
            args.putAll(params);
        }
    }

}
