/*
 * Lets one thread stop a repeating schedule by setting a flag; the scheduled run then cancels its
 * own future once both the flag and the future are set.
 */
package app.hook.core.model;

import java.util.concurrent.ScheduledFuture;

/** A repeating task that ends its own schedule once it has been stopped. */
public class TaskWatcher implements Runnable {
    private volatile ScheduledFuture<?> future;
    private volatile boolean stopped;

    public void setFuture(ScheduledFuture<?> future) {
        this.future = future;
    }

    public void setStopped(boolean stopped) {
        this.stopped = stopped;
    }

    @Override
    public void run() {
        ScheduledFuture<?> f = future;
        // Until setFuture is called, a stopped watcher keeps running. The cancel happens on the
        // first run after both values are set.
        if (stopped && f != null) {
            f.cancel(false);
        }
    }
}
