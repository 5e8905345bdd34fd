/*
 * Callbacks that Task.run invokes just before and just after doWork.
 */
package app.core.async.dispatch.task;

public interface TaskListener {
    void onTaskStart(Task task);
    void onTaskEnd(Task task);
}
