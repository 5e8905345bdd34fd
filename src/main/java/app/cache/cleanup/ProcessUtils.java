/*
 * Determines the current process name through three fallbacks and uses it to tell whether code
 * runs in the app's main process, whose name equals the package name. getProcessName tries a
 * reflective static call first, then reads bytes from a path, then matches this PID among
 * ActivityManager's running processes. It moves to the next step only when the previous one
 * returned "". The class also provides app exit and a foreground check based on an activity
 * holder.
 */
package app.cache.cleanup;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;

import com.android.lib.string.decrypt.Base64DecryptUtils;
import com.android.lib.string.decrypt.HexDecryptUtils;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.lang.reflect.Method;
import java.util.List;

public final class ProcessUtils {
    public static boolean isMainProcess(Context context) {
        String packageName = context.getPackageName();
        String processName = getProcessName(context);
        // If every lookup fails the name is "", which does not equal the package name, so the
        // method returns false.
        return packageName.equals(processName) && processName.length() > 0;
    }

    /**
     * 根据 PID 反查进程名
     *
     * @return 对应的进程名，未找到返回 ""
     */
    public static String getProcessNameByPid(Context context) {
        int pid = android.os.Process.myPid();
        ActivityManager am = (ActivityManager) context.getSystemService(HexDecryptUtils.decrypt(new byte[]{}, 235));
        List<ActivityManager.RunningAppProcessInfo> procs = am.getRunningAppProcesses();
        // getRunningAppProcesses can return null; both that case and a PID missing from the list
        // give "".
        if (null == procs) return "";
        for (ActivityManager.RunningAppProcessInfo proc : procs) {
            if (proc.pid == pid) {
                return proc.processName;
            }
        }
        return "";
    }

    /**
     * 获取当前进程名
     *
     * @return 当前进程名
     */
    public static String getProcessName(Context context) {
        String processName = getProcessNameByReflection(context);
        if (processName.isEmpty()) processName = getProcessNameFromFile();
        if (processName.isEmpty()) processName = getProcessNameByPid(context);
        return processName;
    }

    public static String getProcessNameByReflection(Context context) {
        String processName = "";
        String className = Base64DecryptUtils.decrypt(new byte[]{}, 252);
        try {
            // Passing false loads the class without running its static initializers.
            Class<?> targetClass = Class.forName(className, false, Application.class.getClassLoader());
            String methodName = Base64DecryptUtils.decrypt(new byte[]{}, 171);
            Method method = targetClass.getDeclaredMethod(methodName);
            method.setAccessible(true);
            // The null receiver means a static method is invoked. Any non-String result leaves
            // processName as "".
            Object returnObj = method.invoke(null);
            if (returnObj instanceof String) {
                processName = (String) returnObj;
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return processName;
    }

    /**
     * 获取当前进程名
     *
     * @return 当前进程名
     */
    public static String getProcessNameFromFile() {
        FileInputStream in = null;
        String processName = "";
        String path = Base64DecryptUtils.decrypt(new byte[]{}, 229);
        try {
            in = new FileInputStream(path);
            ByteArrayOutputStream buffer = new ByteArrayOutputStream(256);
            int b;
            // 读到结束符或 256 字节为止
            while ((b = in.read()) > 0 && buffer.size() < 256) {
                buffer.write(b);
            }
            int bsize = buffer.size();
            // An empty read leaves processName as "", which lets getProcessName fall through to
            // the PID lookup.
            if (bsize > 0) {
                processName = new String(buffer.toByteArray(), 0,
                        bsize, Base64DecryptUtils.decrypt(new byte[]{}, 217));
            }
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            try {
                // If opening failed, in is still null, and the resulting exception here is caught
                // and printed like any close failure.
                in.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return processName;
    }

    /** Ends the app: closes the activity's task and kills this process. */
    public static void exitApp(Activity activity) {
        if (activity != null) {
            activity.finishAffinity();
        }
        // This runs even when activity is null, so the process is always killed. finishAffinity
        // first finishes this activity and those below it in its task that share its affinity.
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    /** Whether the app is in front (it has a current activity that is not finishing); logged. */
    public static boolean isAppInFront() {
        Activity activity = app.ads.splash.ActivityHolder.getInstance().getActivity();
        // A finishing activity counts as not in front even though the holder still returns it.
        boolean inFront = activity != null && !activity.isFinishing();
        LogUtils.logDebug("ProcessUtils", "app in front: " + inFront);
        return inFront;
    }
}
