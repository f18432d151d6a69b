package connectivity;

import android.content.Context;
import android.util.Log;

import androidx.core.content.ContextCompat;

public class ConnectivityMonitorFactory implements MonitorFactory {
   @Override
   public ConnectivityMonitor build(Context context, ConnectivityMonitor.Listener listener) {
      boolean hasPermission;
      if (ContextCompat.checkSelfPermission(context, "android.permission.ACCESS_NETWORK_STATE") == 0) {
         hasPermission = true;
      } else {
         hasPermission = false;
      }

      if (Log.isLoggable("ConnectivityMonitor", 3)) {
         String message;
         if (hasPermission) {
            message = "ACCESS_NETWORK_STATE permission granted, registering connectivity monitor";
         } else {
            message = "ACCESS_NETWORK_STATE permission missing, cannot register connectivity monitor";
         }

         Log.d("ConnectivityMonitor", message);
      }

      ConnectivityMonitor monitor;
      if (hasPermission) {
         monitor = new ActiveConnectivityMonitor(context, listener);
      } else {
         monitor = new NoOpConnectivityMonitor();
      }

      return monitor;
   }
}
