/*
 * Forwards tasks to the app's executor singleton, fully qualified because it shares this class's
 * simple name.
 */
package com.xiaomi.onetrack.util;

/** Runs pipeline jobs on the shared background pool (not the TaskWorker thread, whose tasks they wait for). */
public final class TaskExecutor {
    private TaskExecutor() {
    }

    public static void execute(Runnable task) {
        app.core.async.dispatch.task.TaskExecutor.getInstance().execute(task);
    }
}
