/*
 * Keeps a random install ID in SharedPreferences so it survives restarts, plus a settable logs
 * URL. HelpManager reads both into the feedback email.
 */
package app.ui2;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import logging.Logger;

import java.util.UUID;

public abstract class InstallInfo {
    public static final Boolean DEBUG = false;
    public static String logsUrl = "";

    private static String installId = "";

    /**
     * Must run before getInstallId returns the stored ID. It also logs that ID.
     */
    public static void logInstallId(Context context) {
        installId = loadOrCreateInstallId(context);
        Logger.log("Ptrntr", String.format("Instance id: %s", installId));
    }

    private static String loadOrCreateInstallId(Context context) {
        SharedPreferences globals = context.getSharedPreferences("me.patternator.globals", Context.MODE_PRIVATE);
        String appInstallId = globals.getString("me.patternator.globals.iid", null);
        // isEmpty treats both null and an empty value as missing, so either case gets a new UUID,
        // which apply saves asynchronously.
        if (!TextUtils.isEmpty(appInstallId)) {
            return appInstallId;
        }

        String instanceId = UUID.randomUUID().toString();
        context.getSharedPreferences("me.patternator.globals", Context.MODE_PRIVATE).edit().putString("me.patternator.globals.iid", instanceId).apply();
        return instanceId;
    }

    public static String getInstallId() {
        return installId;
    }
}
