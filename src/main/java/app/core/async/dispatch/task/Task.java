/*
 * A Runnable whose run wraps the subclass's doWork between optional listener start and end
 * callbacks; if doWork throws, onTaskEnd is not called. Priority is a plain stored value.
 */
package app.core.async.dispatch.task;

public abstract class Task implements Runnable {
    public int priority = 0;
    public TaskListener listener;
    public abstract void doWork();
    @Override
    public void run() {
        if (listener != null)
            listener.onTaskStart(this);
        doWork();
        if (listener != null)
            listener.onTaskEnd(this);
    }

    public int getPriority() {
        return priority;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }
}
