/*
 * One-method listener; implementations receive the id as a plain string.
 */
package app.core.callback;

/** Receives the WeChat app id once SocialManager knows it. */
public interface ActivityTracker {
    void onAppid(String appid);
}
