/*
 * Trims the event cache by age under its helper lock, then refreshes ReportConfig from how many
 * events remain. The cutoff is midnight seven days back, and matching rows are deleted only when
 * the count query finds some. Failures are logged at warn level, which Logger prints even with
 * debug off, and the cursor is closed in every case.
 */
package com.xiaomi.onetrack.upload;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.android.lib.string.decrypt.Base64DecryptUtils;
import com.android.lib.string.decrypt.HexDecryptUtils;
import com.xiaomi.onetrack.config.ReportConfig;
import com.xiaomi.onetrack.util.Logger;

import java.util.Calendar;

public class EventCacheTrimTask implements Runnable {

    public final EventCache store;

    public EventCacheTrimTask(EventCache store) {
        this.store = store;
    }

    @Override
    public void run() {
        synchronized (EventCache.getHelper(store)) {
            Cursor cursor = null;
            try {
                SQLiteDatabase db = EventCache.getHelper(store).getWritableDatabase();

                // 计算7天前的时间戳
                Calendar calendar = Calendar.getInstance();
                calendar.setTimeInMillis(System.currentTimeMillis());
                int day = calendar.get(Calendar.DAY_OF_YEAR);
                // With lenient Calendar arithmetic, 10 March at 15:42 gives a cutoff of 3 March
                // 00:00:00 with the current milliseconds kept, and early-January days roll back
                // into the previous year.
                calendar.set(Calendar.DAY_OF_YEAR, day - 7);
                calendar.set(Calendar.HOUR_OF_DAY, 0);
                calendar.set(Calendar.MINUTE, 0);
                calendar.set(Calendar.SECOND, 0);
                long expireTime = calendar.getTimeInMillis();

                String timeCondition = Base64DecryptUtils.decrypt(new byte[]{},3);
                String[] timeArgs = new String[]{ Long.toString(expireTime) };

                // 检查是否有过期记录
                cursor = db.query(HexDecryptUtils.decrypt(new byte[]{},231), new String[] { },
                        timeCondition, timeArgs,
                        null, null, HexDecryptUtils.decrypt(new byte[]{},112));
                if (cursor.getCount() != 0) {
                    int deletedCount = db.delete(Base64DecryptUtils.decrypt(new byte[]{},18), timeCondition, timeArgs);
                    Logger.debug(HexDecryptUtils.decrypt(new byte[]{},59), HexDecryptUtils.decrypt(new byte[]{},17) + deletedCount);
                }

                // 根据剩余记录数是否为 0 更新配置
                long currentCount = EventCache.getInstance().count();
                ReportConfig.setEnabled(currentCount == 0L);
                Logger.debug(HexDecryptUtils.decrypt(new byte[]{},158), Base64DecryptUtils.decrypt(new byte[]{},239) + currentCount);
            } catch (Exception e) {
                // An exception anywhere above skips the setEnabled call and leaves ReportConfig as
                // it was.
                Logger.warn(Base64DecryptUtils.decrypt(new byte[]{},147), Base64DecryptUtils.decrypt(new byte[]{},79) + e);
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
    }
}
