/*
 * Handles a broadcast from a download notification. It finds the download key among the intent
 * extras, then opens the file if it exists, or cancels that download's notification otherwise. A
 * runtime failure while opening is logged rather than rethrown.
 */
package com.broadcasts;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.io.File;
import java.util.Collections;

import app.cache.cleanup.FileOpener;
import app.cache.cleanup.LogUtils;
import app.notify.progress.task.repository.DownloadRepository;

/**
 * A tap on a download notification: opens the finished file, or cancels the notification of a
 * download that has not finished. DownloadRepository names its extras with hidden strings: two
 * ints (icon, notification id) and one String, the download key, which is read as the one String.
 */
public class FileActionReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle extras = intent.getExtras();
        String key = null;
        // Keeps the last String extra in iteration order; with exactly one String extra, that is
        // the key. Missing extras iterate an empty set.
        for (String name : extras != null ? extras.keySet() : Collections.<String>emptySet()) {
            Object value = extras.get(name);
            if (value instanceof String) {
                key = (String) value;
            }
        }
        // Without a String extra the broadcast is ignored.
        if (key == null) {
            return;
        }
        DownloadRepository repository = DownloadRepository.getInstance(context);
        File file = repository.getFile(key);
        if (file == null || !file.exists()) {
            repository.cancel(key);
            return;
        }
        try {
            FileOpener.openFile(context, file);
        } catch (RuntimeException e) {
            LogUtils.logDebug("FileActionReceiver", "cannot open " + file + ": " + e);
        }
    }
}
