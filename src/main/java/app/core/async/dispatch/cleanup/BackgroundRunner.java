/*
 * Posts runnables, at once or after a delay, to one shared Handler taken from
 * MessageDispatcher.getInstance() and kept in a nested holder class.
 */
package app.core.async.dispatch.cleanup;

import android.os.Handler;

import app.core.async.dispatch.MessageDispatcher;

public class BackgroundRunner {

    public static void postDelayed(Runnable runnable, long delayMillis) {
        MainHandlerHolder.getHandler().postDelayed(runnable, delayMillis);
    }

    public static void post(Runnable runnable) {
        MainHandlerHolder.getHandler().post(runnable);
    }

    public static Handler getMainHandler() {
        return MainHandlerHolder.getHandler();
    }

    public static class MainHandlerHolder {
        /**
         * Set once, when MainHandlerHolder is first used, so every caller posts to the same
         * Handler.
         */
        public static final Handler handler = MessageDispatcher.getInstance();

        public static Handler getHandler() {
            return handler;
        }
    }
}
