/*
 * Chooses a connectivity monitor based on whether the app holds ACCESS_NETWORK_STATE when build
 * runs. With the permission, an ActiveConnectivityMonitor gets the context and listener; without
 * it, a NoOpConnectivityMonitor is returned and never receives the listener.
 */
package connectivity;

import android.content.Context;
import android.content.pm.PackageManager;
import android.util.Log;

import androidx.core.content.ContextCompat;

public class ConnectivityMonitorFactory implements MonitorFactory {
   @Override
   public ConnectivityMonitor build(Context context, ConnectivityMonitor.Listener listener) {
      boolean hasPermission = ContextCompat.checkSelfPermission(context, "android.permission.ACCESS_NETWORK_STATE") == PackageManager.PERMISSION_GRANTED;

      // The message is only built and logged when DEBUG logging is enabled for the
      // ConnectivityMonitor tag.
      if (Log.isLoggable("ConnectivityMonitor", Log.DEBUG)) {
         String message;
         if (hasPermission) {
            message = "ACCESS_NETWORK_STATE permission granted, registering connectivity monitor";
         } else {
            message = "ACCESS_NETWORK_STATE permission missing, cannot register connectivity monitor";
         }

         Log.d("ConnectivityMonitor", message);
      }

      if (hasPermission) {
         return new ActiveConnectivityMonitor(context, listener);
      }
      return new NoOpConnectivityMonitor();
   }
}
