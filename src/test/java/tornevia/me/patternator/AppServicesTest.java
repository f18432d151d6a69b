/*
 * Checks app startup services through MainActivity and InstallInfo. These are the install id kept
 * in shared preferences, the session log file named by InstallInfo.logsUrl, and EventTracker
 * messages logged under the FirebaseAnalytics tag. The preference file and key are repeated here
 * so tests can read and overwrite the stored id directly.
 */
package tornevia.me.patternator;

import static org.junit.Assert.*;

import android.content.Context;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.ui2.InstallInfo;

@RunWith(RobolectricTestRunner.class)
public class AppServicesTest {
    private static final String PREFS = "me.patternator.globals";
    private static final String KEY = "me.patternator.globals.iid";

    /**
     * Returns the newest message under the tag. It fails if nothing has been logged.
     */
    private static String lastEvent() {
        List<ShadowLog.LogItem> events = ShadowLog.getLogsForTag("FirebaseAnalytics");
        return events.get(events.size() - 1).msg;
    }

    @Test
    public void startMakesTheInstallIdAndTheSessionLog() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        String id = InstallInfo.getInstallId();
        assertFalse(id.isEmpty());
        // The id in memory is the one persisted under the key.
        assertEquals(id, activity.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(KEY, null));

        // logsUrl is parsed as a URI, and its path is a local file whose text starts with the
        // session line.
        File log = new File(Uri.parse(InstallInfo.logsUrl).getPath());
        assertTrue(new String(Files.readAllBytes(log.toPath()), StandardCharsets.UTF_8).startsWith("session started"));
    }

    @Test
    public void installIdIsMadeOnceAndReusedOnLaterStarts() {
        Context context = RuntimeEnvironment.getApplication();
        // A second logInstallId keeps the existing id rather than making a new one.
        String first = InstallInfo.getInstallId();
        InstallInfo.logInstallId(context);
        assertEquals(first, InstallInfo.getInstallId());

        // An id already stored in preferences is adopted by the next logInstallId.
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString(KEY, "kept-id").commit();
        InstallInfo.logInstallId(context);
        assertEquals("kept-id", InstallInfo.getInstallId());

        // A stored empty string counts as no id: a new one is made and written back.
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString(KEY, "").commit();
        InstallInfo.logInstallId(context);
        String fresh = InstallInfo.getInstallId();
        assertNotEquals("", fresh);
        assertEquals(fresh, context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(KEY, null));
    }

    @Test
    public void trackerReportsEventNamesAndParameterStrings() {
        // The logged name can differ from the enum constant: RateNotHappy logs as "RateUnhappy".
        EventTracker.track(EventTracker.EventType.RateNotHappy);
        assertEquals("RateUnhappy", lastEvent());
        Map<String, Object> params = new HashMap<>();
        params.put("uniqueId", "u1");
        params.put("count", 3);
        EventTracker.trackWithParams(EventTracker.EventType.SetSticker, params);
        // The message is the event name, a space, then the parameter map's string form.
        assertEquals("StickerSet {count=3, uniqueId=u1}", lastEvent());
    }
}
