/*
 * Runs posted tasks on one shared background thread, created on the first post and reused after
 * that. Tasks share a single looper, so they run one at a time in posting order.
 */
package com.xiaomi.onetrack.task.worker;

import android.os.Handler;
import android.os.HandlerThread;

import com.android.lib.string.decrypt.Base64DecryptUtils;

public class BackgroundHandler
{
  private static Handler handler;
  private static String threadName = Base64DecryptUtils.decrypt(new byte[0], 5);
  private static final String tag = Base64DecryptUtils.decrypt(new byte[0], 194);
  
  // Lazily starts the background thread that runs posted tasks
  private static void ensureHandler()
  {
    if (handler == null)
    {
      synchronized (BackgroundHandler.class)
      {
        // Checked again under the lock so that racing first calls start only one thread.
        if (handler == null)
        {
          HandlerThread thread = new HandlerThread(threadName);
          thread.start();
          handler = new Handler(thread.getLooper());
        }
      }
    }
  }
  
  public static void post(Runnable runnable)
  {
    ensureHandler();
    handler.post(runnable);
  }
}
