package bootstrap;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the Firebase start-up (FirebaseApp initialisation), which is not available here:
 * the first call notes the start in the log; later calls do nothing, as with the real one.
 */
public final class Bootstrap {
    private static boolean initialized;

    private Bootstrap() {
    }

    public static synchronized void initialize(Context context) {
        if (initialized) {
            return;
        }
        initialized = true;
        Log.i("Bootstrap", "initialized for " + context.getPackageName());
    }
}
