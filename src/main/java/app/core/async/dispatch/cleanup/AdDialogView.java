package app.core.async.dispatch.cleanup;

import android.os.SystemClock;

import com.android.lib.string.decrypt.HexDecryptUtils;

import app.cache.cleanup.LogUtils;
import app.core.async.dispatch.task.TaskExecutor;

import java.util.Date;

public class AdDialogView {
    public static AdDialogView instance;
    public static String TAG = "DNTimeUtils";
    public String[] servers = {};
    public boolean synced = false;

    /**
     * 表示系统启动到同步服务器时间那一刻有多长时间
     */
    public long elapsedAtSync;

    /**
     * 同步那一刻的服务器时间（毫秒数）
     */
    public long offset;

    public static AdDialogView getInstance() {
        if (instance == null) {
            instance = new AdDialogView();
        }
        return instance;
    }

    /**
     * 获取可靠时间
     */
    public synchronized Date getDate() {
        long elapsedRealtime = SystemClock.elapsedRealtime();
        if (elapsedAtSync == 0) {
            return new Date(System.currentTimeMillis() - SystemClock.elapsedRealtime() + elapsedRealtime);
        } else {
            return new Date(elapsedRealtime - elapsedAtSync + offset);
        }
    }

    /**
     * 系统启动起，经过的时间
     */
    public long getElapsedRealtime() {
        return SystemClock.elapsedRealtime();
    }

    public void syncTime() {
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                AdEntry socketClient = new AdEntry();
                for (String server : servers) {
                    int timeout = 30000;
                    if (socketClient.requestOffset(server, timeout)) {
                        long andSetTime = socketClient.getReferenceTime() + SystemClock.elapsedRealtime() - socketClient.getResponseElapsed();
                        LogUtils.logDebug(TAG, HexDecryptUtils.decrypt(new byte[]{}, 130) + andSetTime / 1000);
                        synchronized (AdDialogView.this) {
                            elapsedAtSync = SystemClock.elapsedRealtime();
                            offset = System.currentTimeMillis() + socketClient.getOffset();//系统时间加上与服务器时间的差值，即当前服务器时间
                        }
                        synced = true;//同步完成
                        break;
                    }
                }
            }
        });
    }
}
