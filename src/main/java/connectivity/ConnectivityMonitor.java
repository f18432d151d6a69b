/*
 * A Glide LifecycleListener, so the monitor follows the owning lifecycle's start, stop and destroy
 * calls.
 */
package connectivity;

import com.bumptech.glide.manager.LifecycleListener;

/**
 * Watches the network while started (onStart until onStop) and tells its listener when the
 * device goes on or off line.
 */
public interface ConnectivityMonitor extends LifecycleListener {
    interface Listener {
        void onConnectivityChanged(boolean isConnected);
    }
}
