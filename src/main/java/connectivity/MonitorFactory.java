/*
 * A single factory method, letting callers choose the monitor per context.
 */
package connectivity;

import android.content.Context;

/**
 * Builds the connectivity monitor for a context; the monitor reports to the listener.
 */
public interface MonitorFactory {
    ConnectivityMonitor build(Context context, ConnectivityMonitor.Listener listener);
}
