/*
 * Shows a short toast whenever a connectivity broadcast arrives while the device has no connected
 * active network. Nothing is shown when a connection exists. register attaches one anonymous
 * receiver to the activity on each call. For activities that own a lifecycle, it also adds an
 * observer that removes that same receiver on destroy. Calling register twice on one activity adds
 * two receivers, and so two toasts per change.
 */
package app.core.async.dispatch;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Toast;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import app.R;

public final class HttpTools {
    private HttpTools() {
    }

    /** Network state for a screen: tells the player when the connection is gone. */
    public static final class NetworkUtils {
        private NetworkUtils() {
        }

        /** Listens to network changes while the activity lives (a lifecycle-owning activity unregisters on destroy). */
        public static void register(final Activity activity) {
            final BroadcastReceiver receiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                    // A missing ConnectivityManager is treated like having no active network, so
                    // the toast still shows and nothing is dereferenced through null.
                    NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
                    if (info == null || !info.isConnected()) {
                        Toast.makeText(context, R.string.network_unavailable, Toast.LENGTH_SHORT).show();
                    }
                }
            };
            activity.registerReceiver(receiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
            if (activity instanceof LifecycleOwner) {
                ((LifecycleOwner) activity).getLifecycle().addObserver(new LifecycleEventObserver() {
                    @Override
                    public void onStateChanged(LifecycleOwner owner, Lifecycle.Event event) {
                        if (event == Lifecycle.Event.ON_DESTROY) {
                            // Uses the activity captured at register time, which is the one the
                            // receiver was registered on.
                            activity.unregisterReceiver(receiver);
                        }
                    }
                });
            }
        }
    }
}
