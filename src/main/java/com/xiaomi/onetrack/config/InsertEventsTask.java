package com.xiaomi.onetrack.config;

import com.android.lib.string.decrypt.Base64DecryptUtils;
import com.xiaomi.onetrack.util.Logger;

import java.util.ArrayList;

/**
 * 异步保存上报埋点事件
 */
public class InsertEventsTask implements Runnable {

    public final ConfigManager2 store;
    public final ArrayList events;

    public InsertEventsTask(ConfigManager2 store, ArrayList item) {
        this.store = store;
        this.events = item;
    }

    @Override
    public void run() {
        if (Logger.debugEnabled) {
            Logger.debug(Base64DecryptUtils.decrypt(new byte[]{}, 65), Base64DecryptUtils.decrypt(new byte[]{}, 185) + this.events);
        }
        ConfigManager2.runSaveItems(this.store, this.events);
    }
}
