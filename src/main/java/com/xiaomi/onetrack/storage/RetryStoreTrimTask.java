/*
 * Trims the retry-state database by age while holding the store's helper lock. It computes a
 * cutoff at midnight seven days back, counts the matching rows, deletes them only if there are
 * any, and logs the outcome. Failures are logged at error level, and the cursor is closed in all
 * cases.
 */
package com.xiaomi.onetrack.storage;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.android.lib.string.decrypt.Base64DecryptUtils;
import com.android.lib.string.decrypt.HexDecryptUtils;
import com.xiaomi.onetrack.util.Logger;

import java.util.Calendar;

public class RetryStoreTrimTask
  implements Runnable
{
  public final RetryEventStore store;
  
  public RetryStoreTrimTask(RetryEventStore manager)
  {
    store = manager;
  }
  
  // Deletes records older than seven days (counted from midnight)
  @Override
  public void run()
  {
    // Serializes this trim with any other code that locks the same helper object.
    synchronized (RetryEventStore.getDbHelper(store))
    {
      Cursor cursor = null;
      try
      {
        SQLiteDatabase database = RetryEventStore.getDbHelper(store).getWritableDatabase();
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        // Calendar.getInstance() is lenient, so on 3 January (day 3) the day becomes -4, which
        // rolls to 27 December of the year before; milliseconds are not reset.
        calendar.set(Calendar.DAY_OF_YEAR, calendar.get(Calendar.DAY_OF_YEAR) - 7);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        long timeInMillis = calendar.getTimeInMillis();
        String selection = HexDecryptUtils.decrypt(new byte[0], 9);
        String[] selectionArgs = { Long.toString(timeInMillis) };
        cursor = database.query(HexDecryptUtils.decrypt(new byte[0], 60), new String[0], selection, selectionArgs,
            null, null, HexDecryptUtils.decrypt(new byte[0], 1));
        if (cursor.getCount() != 0)
        {
          // Reuses the query's selection and argument, so the delete targets the same condition
          // that was just counted.
          int deleted = database.delete(HexDecryptUtils.decrypt(new byte[0], 161), selection, selectionArgs);
          Logger.debug(Base64DecryptUtils.decrypt(new byte[0], 71), Base64DecryptUtils.decrypt(new byte[0], 110) + deleted);
        }
        if (Logger.debugEnabled)
        {
          Logger.debug(Base64DecryptUtils.decrypt(new byte[0], 15), HexDecryptUtils.decrypt(new byte[0], 38) + store.getEventCount());
        }
      }
      catch (Exception e)
      {
        Logger.error(Base64DecryptUtils.decrypt(new byte[0], 170), Base64DecryptUtils.decrypt(new byte[0], 40) + e);
      }
      finally
      {
        if (cursor != null)
        {
          cursor.close();
        }
      }
    }
  }
}
