// Stand-in for an internal of the Xiaomi MiMo ad SDK (com.miui.zeus.mimo, Xiaomi's AAR, not
// served by Maven): the static map of app/ad values the SDK sends with its requests.
package com.miui.zeus.mimo.sdk.server.api;

import java.util.HashMap;

public class BaseAdInfo {
    public static HashMap<String, String> adInfoMap = new HashMap<>();
}
