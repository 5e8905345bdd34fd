/*
 * Static slot the host fills; it is null until set, so readers check it before reporting.
 */
package app.core.async.dispatch.plugin;

import android.content.Context;

import java.util.HashMap;

/** Holds the event plugin that the host game sets; PluginEventReporter reports through it. */
public class AppHolder {
    public static Plugin plugin;

    public interface Plugin {
        void reportEvent(Context context, String event, HashMap<String, String> params);
    }
}
