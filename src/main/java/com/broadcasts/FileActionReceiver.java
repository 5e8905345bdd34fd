package com.broadcasts;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.android.lib.string.decrypt.Base64DecryptUtils;
import com.android.lib.string.decrypt.HexDecryptUtils;

import java.io.File;

import app.cache.cleanup.FileOpener;
import app.cache.cleanup.LogUtils;
import app.notify.progress.task.repository.DownloadRepository;

/**
 * A tap on a download notification: opens the finished file, or cancels the notification of a
 * download that has not finished. DownloadRepository's custom and default notifications name the
 * key extra differently, so both names are read.
 */
public class FileActionReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String key = intent.getStringExtra(Base64DecryptUtils.decrypt(new byte[]{}, 220));
        if (key == null) {
            key = intent.getStringExtra(HexDecryptUtils.decrypt(new byte[]{}, 21));
        }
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
