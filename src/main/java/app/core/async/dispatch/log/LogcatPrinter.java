/*
 * Writes log lines to logcat under a prefixed tag, choosing the Log method by severity. A static
 * map shared by all instances acts as a tag whitelist, filled by addTags. println drops a line
 * only when the printer is disabled and neither the whitelist nor logcat's isLoggable check allows
 * it. When the default tag is loggable, the message is prefixed with caller details taken from the
 * stack.
 */
package app.core.async.dispatch.log;

import android.util.Log;

import com.android.lib.string.decrypt.Base64DecryptUtils;
import com.android.lib.string.decrypt.HexDecryptUtils;

import java.util.HashMap;
import java.util.List;

public class LogcatPrinter implements LogPrinter {
    public static HashMap<String, String> tagWhitelist = new HashMap();
    public boolean enabled = true;
    public String tagPrefix = Base64DecryptUtils.decrypt(new byte[]{}, 63);
    public String defaultTag;
    public LogcatPrinter() {
        defaultTag = Base64DecryptUtils.decrypt(new byte[]{}, 218);
    }
    /**
     * Null or empty lists are ignored; only the keys matter, so a repeated tag just overwrites an
     * empty value.
     */
    public static void addTags(List<String> tags) {
        if (tags != null && tags.size() > 0) {
            int i = 0;
            while (i < tags.size()) {
                tagWhitelist.put(tags.get(i), "");
                i++;
            }
        }
    }
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
    @Override
    public void println(int severity, String tag, String msg, Throwable thr) {
        boolean isLoggable = Log.isLoggable(defaultTag, severity);
        boolean tagIsLoggable = Log.isLoggable(tag, severity);
        if (!(tagWhitelist == null || tagWhitelist.containsKey(tag) || this.enabled || isLoggable || tagIsLoggable)) {
            return;
        }
        if (isLoggable) {
            // Index 5 counts down from getStackTrace itself, so which method it names depends on
            // how many frames lie between the caller and println.
            StackTraceElement ste = Thread.currentThread().getStackTrace()[5];
            String callerClassName = ste.getClassName();
            // If the separator is absent, lastIndexOf gives -1 and the +1 keeps the whole class
            // name.
            msg = callerClassName.substring(callerClassName.lastIndexOf(HexDecryptUtils.decrypt(new byte[]{78}, 96)) + 1) + HexDecryptUtils.decrypt(new byte[]{63}, 96)
                    + ste.getMethodName() + Base64DecryptUtils.decrypt(new byte[]{}, 219) + ste.getLineNumber() + Base64DecryptUtils.decrypt(new byte[]{}, 220) + msg;
        }
        String fullTag = this.tagPrefix + tag;
        switch (severity) {
            case 2:
                Log.v(fullTag, msg, thr);
                break;
            case 3:
                Log.d(fullTag, msg, thr);
                break;
            case 4:
                Log.i(fullTag, msg, thr);
                break;
            case 5:
                Log.w(fullTag, msg, thr);
                break;
            case 6:
                Log.e(fullTag, msg, thr);
                break;
            // Values outside 2 to 6, which match Log.VERBOSE through Log.ERROR, are logged at info
            // and the throwable is dropped.
            default:
                Log.i(fullTag, msg);
        }
    }
}
