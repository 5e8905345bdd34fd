/*
 * A singleton that runs Tasks on one of three thread pools created at construction: a fixed pool
 * of two threads, a cached pool, or a single thread. executeOn picks the pool by mode. execute and
 * executeDelayed wrap a Runnable in a Task that waits, logs and then runs it on the cached pool.
 */
package app.core.async.dispatch.task;

import com.android.lib.string.decrypt.Base64DecryptUtils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.cache.cleanup.LogUtils;

public class TaskExecutor {
    public ExecutorService fixedPool = null;
    public ExecutorService cachedPool = null;
    public ExecutorService singlePool = null;
    public TaskExecutor() {
        fixedPool = Executors.newFixedThreadPool(2);
        cachedPool = Executors.newCachedThreadPool();
        singlePool = Executors.newSingleThreadExecutor();
    }
    public static final class TaskExecutorHolder {
        public static final TaskExecutor instance = new TaskExecutor();
        public static TaskExecutor getInstance() {
            return instance;
        }
    }
    public static TaskExecutor getInstance() {
        return TaskExecutorHolder.getInstance();
    }
    public void executeOn(Task task, int mode) {
        // Any mode other than 1, 2 or 3 matches no case, so the task is silently not run.
        switch (mode) {
            case 3:
                fixedPool.execute(task);
                break;
            case 2:
                cachedPool.execute(task);
                break;
            case 1:
                singlePool.execute(task);
                break;
        }
    }
    public void execute(final Runnable runnable) {
        executeDelayed(runnable, 0);
    }
    public void executeDelayed(final Runnable runnable, final long delay) {
        if (runnable != null) {
            Task task = new Task() {
                @Override
                public void doWork() {
                    try {
                        // The wait happens on a pool thread, which stays busy for the whole delay.
                        // A negative delay makes sleep throw IllegalArgumentException, which
                        // escapes doWork, so the runnable never runs. An interrupt is printed and
                        // the runnable then runs early.
                        Thread.sleep(delay);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    LogUtils.logDebugPair(Base64DecryptUtils.decrypt(new byte[]{}, 229),
                            Base64DecryptUtils.decrypt(new byte[]{}, 67) + getPriority());
                    runnable.run();
                }
            };
            // Priority is the current time in whole seconds cast to int; for example, 5,500 ms
            // gives 5.
            task.setPriority((int) (System.currentTimeMillis() / 1000));
            executeCached(task);
        }
    }
    public void executeCached(Task task) {
        executeOn(task, 2);
    }
}
