/*
 * register records the current state and subscribes to the connectivity broadcast, and the
 * receiver then re-reads the state on each broadcast and calls the listener only on a change. The
 * isRegistered flag lets onStart and onStop be called repeatedly without registering or
 * unregistering twice.
 */
package connectivity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Listens for the connectivity broadcast between onStart and onStop and tells the listener each
 * time the connected state differs from the last one seen.
 */
final class ActiveConnectivityMonitor implements ConnectivityMonitor {
    private final Context context;
    private final Listener listener;
    private boolean isConnected;
    private boolean isRegistered;

    private final BroadcastReceiver connectivityReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            boolean wasConnected = isConnected;
            // The state is read from ConnectivityManager rather than the intent, so the broadcast
            // only serves as a prompt.
            isConnected = isConnected(context);
            if (wasConnected != isConnected) {
                listener.onConnectivityChanged(isConnected);
            }
        }
    };

    ActiveConnectivityMonitor(Context context, Listener listener) {
        // The application context outlives any activity, so the registration is not tied to a
        // caller's shorter-lived context.
        this.context = context.getApplicationContext();
        this.listener = listener;
    }

    private void register() {
        if (this.isRegistered) {
            return;
        }
        // Seeded before registering so the first broadcast compares against the current state, not
        // a stale one.
        this.isConnected = isConnected(this.context);
        this.context.registerReceiver(this.connectivityReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        this.isRegistered = true;
    }

    private void unregister() {
        // unregisterReceiver throws on a receiver that is not registered, so a stop without a
        // start returns here.
        if (!this.isRegistered) {
            return;
        }
        this.context.unregisterReceiver(this.connectivityReceiver);
        this.isRegistered = false;
    }

    private static boolean isConnected(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        // No active network counts as offline.
        return info != null && info.isConnected();
    }

    @Override
    public void onStart() {
        register();
    }

    @Override
    public void onStop() {
        unregister();
    }

    @Override
    public void onDestroy() {
    }
}
