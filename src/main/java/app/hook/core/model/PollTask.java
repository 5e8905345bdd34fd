/*
 * Runs as a poller on a scheduled executor. The caller stores the future returned by the schedule
 * and the callback, then marks the task finished later from any thread. The volatile fields make
 * those writes visible to the scheduled run.
 */
package app.hook.core.model;

import java.util.concurrent.ScheduledFuture;

/**
 * A task run on a fixed schedule that waits for a condition: once it is marked finished, the next
 * run stops the schedule and tells the callback, once.
 */
public class PollTask implements Runnable {
    private volatile ScheduledFuture<?> future;
    private volatile boolean finished;
    private volatile Callback callback;
    /**
     * Not volatile because it is only read and written inside the synchronized block, guarded by
     * this object's lock.
     */
    private boolean told;

    public void setFuture(ScheduledFuture<?> future) {
        this.future = future;
    }

    public void setFinished(boolean finished) {
        this.finished = finished;
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        if (!finished) {
            return;
        }
        ScheduledFuture<?> f = future;
        if (f != null) {
            // cancel(false) stops later runs without interrupting a run that is already in
            // progress.
            f.cancel(false);
        }
        Callback c;
        // Checking and setting told under the lock means that if two runs overlap, only one
        // reaches onFinished. The callback itself is invoked outside the lock.
        synchronized (this) {
            if (told || callback == null) {
                return;
            }
            told = true;
            c = callback;
        }
        c.onFinished();
    }
}
