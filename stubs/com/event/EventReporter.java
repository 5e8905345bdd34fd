// Stand-in for the analytics sink com.event.EventReporter (an outside analytics SDK): it sends
// nothing; it keeps each event it was given, in order, so the host can see what was reported.
package com.event;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public final class EventReporter {
    private static final List<String> names = new ArrayList<>();
    private static final List<HashMap<String, Object>> params = new ArrayList<>();

    private EventReporter() {
    }

    public static synchronized void reportEvent(String name, HashMap<String, Object> values) {
        names.add(name);
        params.add(values);
    }

    public static synchronized List<String> getNames() {
        return new ArrayList<>(names);
    }

    public static synchronized HashMap<String, Object> getParams(int index) {
        return params.get(index);
    }

    public static synchronized void clear() {
        names.clear();
        params.clear();
    }
}
