/*
 * Wraps the private preferences file named by PREFERENCES; initialize must run before
 * getSharedInstance is used, and every getter reads the stored value fresh on each call.
 */
package app.ui2;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * App-wide settings kept in SharedPreferences, each with its default.
 */
public class GlobalSettings {
    public static final String PREFERENCES = "global_settings";
    public static final String KEY_DEBUG_PATTERN = "debug_pattern";
    public static final String KEY_ICONS_DEBUG = "icons_debug";
    public static final String KEY_CLIENT_ID = "client_id";
    /** Points the sticker API elsewhere; without it the URL in GiphyStickerService is used. */
    public static final String KEY_STICKER_API_URL = "sticker_api_url";

    /**
     * Null until initialize runs; another call replaces it.
     */
    private static GlobalSettings sharedInstance;

    private final SharedPreferences preferences;

    private GlobalSettings(Context context) {
        // Private mode keeps the file to this app.
        this.preferences = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }

    public static void initialize(Context context) {
        sharedInstance = new GlobalSettings(context);
    }

    public static GlobalSettings getSharedInstance() {
        return sharedInstance;
    }

    public boolean isDebugPatternEnabled() {
        return preferences.getBoolean(KEY_DEBUG_PATTERN, false);
    }

    public boolean isIconsDebugEnabled() {
        return preferences.getBoolean(KEY_ICONS_DEBUG, false);
    }

    public String getClientId() {
        // An empty string when no id was saved.
        return preferences.getString(KEY_CLIENT_ID, "");
    }

    /**
     * The caller supplies the fallback, which is returned when no URL is saved.
     */
    public String getStickerApiUrl(String defaultUrl) {
        return preferences.getString(KEY_STICKER_API_URL, defaultUrl);
    }
}
