/*
 * Keeps one shared analytics delegate in a public static field that callers read and write
 * directly, with no locking and no null check.
 */
package app.core.sdk.support.plugin;

import app.analytics.usage.AnalyticsDelegate;

/** The analytics back-end that notice events are handed to; none until the host sets one. */
public class AnalyticsHolder {
    public static AnalyticsDelegate analytics;
}
