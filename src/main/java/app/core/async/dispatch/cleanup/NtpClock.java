/*
 * Keeps a clock corrected from the network. syncTime asks the listed servers in order on a
 * background task, stops at the first that answers, and saves the boot-relative time together with
 * the server time at that moment. getDate adds the boot-relative time passed since that sync to
 * the saved server time, so later changes to the device clock do not move it.
 */
package app.core.async.dispatch.cleanup;

import android.os.SystemClock;

import com.android.lib.string.decrypt.HexDecryptUtils;

import app.cache.cleanup.LogUtils;
import app.core.async.dispatch.task.TaskExecutor;

import java.util.Date;

public class NtpClock {
    public static NtpClock instance;
    public static String TAG = "DNTimeUtils";
    /**
     * Empty by default; with no servers set, syncTime does nothing and getDate stays on the device
     * clock.
     */
    public String[] servers = {};
    public boolean synced = false;

    /**
     * 表示系统启动到同步服务器时间那一刻有多长时间
     */
    public long elapsedAtSync;

    /**
     * 同步那一刻的服务器时间（毫秒数）
     */
    public long serverTimeAtSync;

    public static NtpClock getInstance() {
        if (instance == null) {
            instance = new NtpClock();
        }
        return instance;
    }

    /**
     * 获取可靠时间
     */
    public synchronized Date getDate() {
        long elapsedRealtime = SystemClock.elapsedRealtime();
        // Before any sync, the two elapsedRealtime readings almost cancel, so the result is about
        // System.currentTimeMillis().
        if (elapsedAtSync == 0) {
            return new Date(System.currentTimeMillis() - SystemClock.elapsedRealtime() + elapsedRealtime);
        } else {
            // Example: synced at elapsed 10000 with server time S; at elapsed 15000 this returns S
            // + 5000.
            return new Date(elapsedRealtime - elapsedAtSync + serverTimeAtSync);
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
                SntpClient sntpClient = new SntpClient();
                for (String server : servers) {
                    int timeout = 30000;
                    if (sntpClient.requestOffset(server, timeout)) {
                        long serverTime = sntpClient.getReferenceTime() + SystemClock.elapsedRealtime() - sntpClient.getResponseElapsed();
                        LogUtils.logDebug(TAG, HexDecryptUtils.decrypt(new byte[]{}, 130) + serverTime / 1000);
                        synchronized (NtpClock.this) {
                            elapsedAtSync = SystemClock.elapsedRealtime();
                            serverTimeAtSync = System.currentTimeMillis() + sntpClient.getOffset();//系统时间加上与服务器时间的差值，即当前服务器时间
                        }
                        synced = true;//同步完成
                        break;
                    }
                }
            }
        });
    }
}
