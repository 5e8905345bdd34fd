package ads.agent.base;

import java.util.HashMap;
import java.util.Map;

/**
 * One ad slot: what it is (id, type, style), the values it was configured with, the state of its
 * display, and its reports, which go out through {@link EventReporter}.
 */
public class AdInfo {

    public static final int STATE_IDLE = 0;
    public static final int STATE_PREPARED = 1;
    public static final int STATE_READY = 2;
    public static final int STATE_LOADING = 3;
    public static final int STATE_SHOWN = 4;
    public static final int STATE_RELEASED = 5;

    /** The app.ad.RecordEntry mode that decorate() gives the skip value; its original value is not in the sources. */
    public static final int SKIP_LAYOUT = 1;

    /** Events reported for an untracked ad when its view closes. */
    public enum CloseEvent { adInfos, enabled, mode }

    /** Outcomes reported for an untracked ad's load. */
    public enum ReportType { SUCCESS, FAILED }

    /** Image events reported for an untracked ad. */
    public enum Event { IMAGE_FAILED }

    /** Splash events reported for an untracked ad. */
    public enum Source { ERROR, CLICK, SHOW, EXPOSURE, CLOSE }

    /** Types of the MiMo formats (ads.reward.video). */
    public static final String TYPE_BANNER = "banner";
    public static final String TYPE_INTERSTITIAL = "interstitial";
    public static final String TYPE_REWARD_VIDEO = "rewardVideo";
    public static final String TYPE_SPLASH = "splash";

    /** The ad's id; -1 for an ad the reporter does not track. */
    public int id;
    public String type;
    public String styleKey;
    public int style;
    public String name;
    public String adUnitId;
    public String platform;
    public String position;
    public boolean video;
    public final Map<String, String> extras = new HashMap<>();
    public int state = STATE_IDLE;
    public int clicks;
    public String errorCode;
    public String errorMessage;

    public AdInfo(int id, String type, String styleKey, int style) {
        this.id = id;
        this.type = type;
        this.styleKey = styleKey;
        this.style = style;
    }

    public int getId() {
        return id;
    }

    public String getType() {
        return type;
    }

    public String getStyleKey() {
        return styleKey;
    }

    public int getStyle() {
        return style;
    }

    public String getName() {
        return name;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public String getPlatform() {
        return platform;
    }

    public String getPosition() {
        return position;
    }

    public boolean isVideo() {
        return video;
    }

    public int getState() {
        return state;
    }

    /** The value configured under the key, or null. */
    public String getExtra(String key) {
        return extras.get(key);
    }

    public Map<String, String> getExtra() {
        return extras;
    }

    public void setExtra(String key, String value) {
        extras.put(key, value);
    }

    /** The number configured under the key, or -1 when there is none. */
    public int getIntParam(String key) {
        try {
            return Integer.parseInt(extras.get(key).trim());
        } catch (RuntimeException e) {
            return -1;
        }
    }

    public void onPrepare() {
        state = STATE_PREPARED;
    }

    public void onReady() {
        state = STATE_READY;
    }

    /** Asks for the next ad of this slot. */
    public void reload() {
        state = STATE_LOADING;
    }

    public void markShown() {
        state = STATE_SHOWN;
    }

    /** Ends the current display. */
    public void flush() {
        if (state == STATE_SHOWN) {
            state = STATE_IDLE;
        }
    }

    /** Clears what the last display left: clicks and error. */
    public void reset() {
        clicks = 0;
        errorCode = null;
        errorMessage = null;
    }

    public void release() {
        state = STATE_RELEASED;
    }

    /** Drops the given ad from the store; this record no longer holds it. */
    public void removeAd(AdInfo ad) {
        ad.release();
        Storage.getInstance().removeAdInfo(ad.getId());
    }

    public void reportClick(String... fields) {
        clicks++;
        report("ad_click", fields);
    }

    public void reportError(String... fields) {
        errorCode = fields.length > 0 ? fields[0] : null;
        errorMessage = fields.length > 1 ? fields[1] : null;
        report("ad_error", fields);
    }

    /** The ad was loaded and is ready to show. */
    public void reportLoaded() {
        state = STATE_READY;
        report("ad_loaded");
    }

    /** The ad was seen (an impression). */
    public void reportExposure() {
        report("ad_exposure");
    }

    /** The ad's display ended. */
    public void reportClose() {
        flush();
        report("ad_close");
    }

    /** The ad's reward was earned. */
    public void reportReward() {
        report("ad_reward");
    }

    public void reportEvent(String event, String value) {
        report(event, value);
    }

    private void report(String event, String... fields) {
        Map<String, String> params = new HashMap<>();
        params.put("id", String.valueOf(id));
        params.put("type", type);
        params.put("style", String.valueOf(style));
        for (int i = 0; i < fields.length; i++) {
            params.put("field" + i, fields[i]);
        }
        EventReporter.getInstance().send(event, params);
    }

    /** Reports an event for an ad the reporter does not track (id -1). */
    public static void track(String value, Enum<?> event, Object extra) {
        Map<String, String> params = new HashMap<>();
        params.put("value", value);
        params.put("extra", String.valueOf(extra));
        EventReporter.getInstance().send(event.name(), params);
    }
}
