/*
 * Application subclass whose onCreate starts app-wide services in a set order: bootstrap, the
 * logging service, install-id logging and a start-up log line, then event tracking, global
 * settings and subscriptions.
 */
package tornevia.me.patternator;

import android.app.Application;

import bootstrap.Bootstrap;

import kotlin.Unit;

import java.util.Locale;

import logging.LogService;
import logging.Logger;

import app.ui2.GlobalSettings;
import app.ui2.InstallInfo;
import subscription.SubscriptionManager;

public class PatternatorApplication
extends Application {
    /**
     * Callback for LogService that stores the logs url in InstallInfo; returning Unit.INSTANCE
     * satisfies the Kotlin function's return type.
     */
    private static Unit setLogsUrl(String url) {
        InstallInfo.logsUrl = url;
        return Unit.INSTANCE;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Bootstrap.initialize(this.getApplicationContext());
        LogService.start(this, "YOUR_APP_ID", "YOUR_APP_SECRET", PatternatorApplication::setLogsUrl);
        InstallInfo.logInstallId(this.getApplicationContext());
        // Locale.US keeps the formatted version number in ASCII digits whatever the device locale
        // is.
        Logger.log("HELLO", String.format(Locale.US, "Application start version %d, Locale %s", 89, Locale.getDefault().getDisplayLanguage()));
        EventTracker.initialize(this.getApplicationContext());
        GlobalSettings.initialize(this.getApplicationContext());
        SubscriptionManager.initialize(this.getApplicationContext());
    }
}
