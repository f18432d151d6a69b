/*
 * Each start replaces the one static session file, so later appends go only to the newest; a
 * failed write is logged as a warning and the line is lost.
 */
package logging;

import android.content.Context;
import android.net.Uri;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * Stand-in for the remote log service, which is not available here: each start opens a new
 * session log file under the app's files folder (logs/session-TIME.log), hands its file URL to
 * the callback (the real service hands the URL of the session's web page), and append adds lines
 * to it.
 */
public final class LogService {
    private static File sessionLog;

    private LogService() {
    }

    public static synchronized void start(Context context, String appId, String appSecret, Function1<String, Unit> urlCallback) {
        File folder = new File(context.getFilesDir(), "logs");
        folder.mkdirs();
        String time = new SimpleDateFormat("yyyyMMdd-HHmmss-SSS", Locale.US).format(new Date());
        sessionLog = new File(folder, "session-" + time + ".log");
        append("session started for app " + appId);
        urlCallback.invoke(Uri.fromFile(sessionLog).toString());
    }

    /** Adds one line to the session's log; before start there is no session and nothing is kept. */
    public static synchronized void append(String line) {
        if (sessionLog == null) {
            return;
        }
        try (Writer writer = new FileWriter(sessionLog, true)) {
            writer.write(line);
            writer.write('\n');
        } catch (IOException e) {
            Log.w("LogService", "cannot write " + sessionLog, e);
        }
    }
}
