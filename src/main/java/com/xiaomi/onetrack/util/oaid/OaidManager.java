/*
 * Eager singleton that answers OAID requests.
 */
package com.xiaomi.onetrack.util.oaid;

import android.content.Context;

/**
 * The device's OAID. It comes from a vendor identifier service (bound through IOaid/IAdId) whose
 * package the code does not name, so no service answers here and the OAID is "".
 */
public final class OaidManager {
    private static final OaidManager INSTANCE = new OaidManager();

    private OaidManager() {
    }

    public static OaidManager getInstance() {
        return INSTANCE;
    }

    /**
     * The context is ignored, and every call returns the same "".
     */
    public String getOaid(Context context) {
        return "";
    }
}
