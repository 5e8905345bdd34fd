/*
 * Contract for writing one log line with a severity, tag, message and optional throwable.
 */
package app.core.async.dispatch.log;

public interface LogPrinter {
    public void println(int severity, String tag, String msg, Throwable tr);
}
