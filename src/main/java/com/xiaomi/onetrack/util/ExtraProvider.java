/*
 * Callback the host implements to hand over its extra values as JSON.
 */
package com.xiaomi.onetrack.util;

import org.json.JSONObject;

/** Supplies the host's extra values that go into every event. */
public interface ExtraProvider {
    JSONObject getExtra();
}
