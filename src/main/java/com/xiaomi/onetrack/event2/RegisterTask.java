/*
 * Calls ActionReceiverRegistrar.register with the stored Context on whichever thread runs the
 * task.
 */
package com.xiaomi.onetrack.event2;

import android.content.Context;

/** Registers ActionReceiver off the main thread. */
public final class RegisterTask implements Runnable {
    public final ActionReceiverRegistrar registrar;
    public final Context context;

    public RegisterTask(ActionReceiverRegistrar registrar, Context context) {
        this.registrar = registrar;
        this.context = context;
    }

    @Override
    public void run() {
        // register is static, so the call does not go through the stored registrar instance.
        ActionReceiverRegistrar.register(context);
    }
}
