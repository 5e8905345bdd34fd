/*
 * Keeps a single registrar instance and registers the shared ActionReceiver for two broadcast
 * actions. init creates the instance only while none exists, and its constructor hands the
 * application context to a RegisterTask run through TaskExecutor. register builds the intent
 * filter and registers the receiver with the given context.
 */
package com.xiaomi.onetrack.event2;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Build;

import com.android.lib.string.decrypt.Base64DecryptUtils;
import com.android.lib.string.decrypt.HexDecryptUtils;
import com.xiaomi.onetrack.util.TaskExecutor;

public class ActionReceiverRegistrar {
    private static final String TAG = HexDecryptUtils.decrypt(new byte[]{}, 192);
    private static ActionReceiverRegistrar instance;
    /**
     * Every registration reuses this one static receiver object, which is created when the class
     * loads.
     */
    private static BroadcastReceiver receiver = new ActionReceiver();

    private ActionReceiverRegistrar(Context context) {
        // Using the application context means the task holds a context that lives as long as the
        // process, not the caller's component.
        Context appContext = context.getApplicationContext();
        RegisterTask task = new RegisterTask(this, appContext);
        TaskExecutor.execute(task);
    }

    public static void init(Context context) {
        // Only the first call made while no instance exists constructs a registrar and schedules
        // its task; later calls do nothing.
        if (instance == null) {
            instance = new ActionReceiverRegistrar(context);
        }
    }

    public static void register(Context context) {
        registerActions(context);
    }

    private static void registerActions(Context context) {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Base64DecryptUtils.decrypt(new byte[]{}, 205));
        intentFilter.addAction(Base64DecryptUtils.decrypt(new byte[]{}, 243));
        // From API 33 the receiver is registered as not exported, so broadcasts sent by other apps
        // are not delivered to it; older versions use the overload without that flag.
        if (Build.VERSION.SDK_INT >= 33) {
            context.registerReceiver(receiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(receiver, intentFilter);
        }
    }

}
