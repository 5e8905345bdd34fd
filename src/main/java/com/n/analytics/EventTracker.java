/*
 * A singleton that passes an event name and its parameters to EventReporter.reportEvent.
 */
package com.n.analytics;

import android.content.Context;

import com.event.EventReporter;

import java.util.HashMap;
import java.util.Map;

/** The pay flow's analytics events, handed to the project's event sink. */
public final class EventTracker {
    private static final EventTracker instance = new EventTracker();

    public static EventTracker getInstance() {
        return instance;
    }

    public void event(Context context, String name) {
        // Sends the event with an empty parameter map.
        event(context, name, null);
    }

    public void event(Context context, String name, Map<String, ?> params) {
        // A fresh map, so the caller's map is not handed on, and a null params still gives an
        // empty map.
        HashMap<String, Object> values = new HashMap<>();
        if (params != null) {
            values.putAll(params);
        }
        EventReporter.reportEvent(name, values);
    }
}
