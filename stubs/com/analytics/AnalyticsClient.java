package com.analytics;

import java.util.Map;

/**
 * Stand-in for the secondary analytics vendor's client (com.analytics.AnalyticsClient), whose SDK
 * is not served here: it takes the event and sends nothing (its callers ignore its failures).
 */
public final class AnalyticsClient {
    private AnalyticsClient() {
    }

    public static void reportEvent(String name, Map<String, Object> params) {
    }
}
