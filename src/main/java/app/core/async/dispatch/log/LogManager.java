/*
 * Routes log lines to an optional printer and to a logcat printer, splitting long messages for
 * logcat only. getInstance builds one shared instance under a lock with a second null check, so
 * only one is ever made.
 */
package app.core.async.dispatch.log;

import android.text.TextUtils;

import java.util.List;
import java.util.concurrent.locks.ReentrantLock;

public class LogManager {
    public static ReentrantLock lock = new ReentrantLock();
    public LogPrinter printer;
    public LogcatPrinter logcatPrinter = new LogcatPrinter();
    public static volatile LogManager instance = null;
    public static LogManager getInstance() {
        if (instance == null) {
            lock.lock();
            if (instance == null) {
                instance = new LogManager();
            }
            lock.unlock();
        }
        return instance;
    }
    public void log(int severity, String tag, String msg, Throwable thr) {
        // The optional printer always gets the whole message, even an empty one.
        if (this.printer != null) {
            this.printer.println(severity, tag, msg, thr);
        }
        if (logcatPrinter != null && !TextUtils.isEmpty(msg)) {
            int size = 3000;// long messages are split into pieces of this length
            // Ceiling division: 6500 chars gives (6500 + 2999) / 3000 = 3 pieces, cut at 3000 and
            // 6000, with the last one 500 chars long. The throwable goes with every piece.
            int count = (msg.length() + size - 1) / size;
            if (count > 1) {
                String log;
                for (int i = 0; i < count; i++) {
                    if (i == count - 1) {
                        log = msg.substring(size * i);
                    } else {
                        log = msg.substring(size * i, size * (i + 1));
                    }
                    logcatPrinter.println(severity, tag, log, thr);
                }
                return;
            }
            logcatPrinter.println(severity, tag, msg, thr);
        }
    }
    public void addTags(List<String> tags) {
        LogcatPrinter.addTags(tags);
    }
    public void setEnabled(boolean enabled) {
        if (logcatPrinter != null) {
            logcatPrinter.setEnabled(enabled);
        }
    }
}
