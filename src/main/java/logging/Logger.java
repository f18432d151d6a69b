/*
 * Funnels every logging call into one private write method. That method appends a throwable's
 * stack trace to the message, prints the result to the Android log at the call's priority, and
 * appends "tag: line" to LogService. Several names share a priority: log and info write INFO, warn
 * and warning write WARN, and error and exception write ERROR. The nested LogLevel forms first
 * drop calls whose priority is below a level's minimum, then reuse the same write.
 */
package logging;

import android.util.Log;

/**
 * The app's logger: every call form writes one line to android.util.Log under the given tag and
 * to the session's log in LogService.
 */
public final class Logger {
    public static final Logger INSTANCE = new Logger();
    public static final Logger instance = INSTANCE;
    /**
     * Log.VERBOSE is the lowest Android priority, so with this level no message is filtered out.
     */
    public static final LogLevel level = new LogLevel(Log.VERBOSE);

    private Logger() {
    }

    private static void write(int priority, String tag, String message, Throwable throwable) {
        // With a throwable, the stack trace follows on new lines, so the Android log and
        // LogService receive the same multi-line text.
        String line = throwable == null ? message : message + '\n' + Log.getStackTraceString(throwable);
        Log.println(priority, tag, line);
        LogService.append(tag + ": " + line);
    }

    public static void log(String tag, String message) {
        write(Log.INFO, tag, message, null);
    }

    public static void debug(String tag, String message) {
        write(Log.DEBUG, tag, message, null);
    }

    public static void info(String tag, String message) {
        write(Log.INFO, tag, message, null);
    }

    public static void info(String tag, String message, Throwable throwable) {
        write(Log.INFO, tag, message, throwable);
    }

    public static void warn(String tag, String message) {
        write(Log.WARN, tag, message, null);
    }

    public static void warning(String tag, String message) {
        write(Log.WARN, tag, message, null);
    }

    public static void error(String tag, String message) {
        write(Log.ERROR, tag, message, null);
    }

    public static void error(String tag, String message, Throwable throwable) {
        write(Log.ERROR, tag, message, throwable);
    }

    public static void exception(String tag, String message, Throwable throwable) {
        write(Log.ERROR, tag, message, throwable);
    }

    /**
     * The lowest priority that is written. The static *$default forms take the level, the tag,
     * the message, an optional throwable, a mask of the arguments left to their defaults and an
     * unused marker.
     */
    public static final class LogLevel {
        final int minimum;

        LogLevel(int minimum) {
            this.minimum = minimum;
        }

        private static void write(LogLevel level, int priority, String tag, String message, Throwable throwable) {
            // A null level disables filtering. Example: with minimum Log.WARN, a DEBUG call
            // returns here while an ERROR call is written.
            if (level != null && priority < level.minimum)
                return;
            Logger.write(priority, tag, message, throwable);
        }

        public static void log(Logger logger, String tag, String message, Throwable throwable, int mask, Object marker) {
            // The logger argument is not consulted. This form is checked against Logger.level,
            // because no parameter named level shadows that field here.
            write(level, Log.INFO, tag, message, throwable);
        }

        public static void debug$default(LogLevel level, String tag, String message, Throwable throwable, int mask, Object marker) {
            // This form and the ones after it filter against the level argument they are given,
            // not against Logger.level.
            write(level, Log.DEBUG, tag, message, throwable);
        }

        public static void info$default(LogLevel level, String tag, String message, Throwable throwable, int mask, Object marker) {
            write(level, Log.INFO, tag, message, throwable);
        }

        public static void warn$default(LogLevel level, String tag, String message, Throwable throwable, int mask, Object marker) {
            write(level, Log.WARN, tag, message, throwable);
        }

        public static void error$default(LogLevel level, String tag, String message, Throwable throwable, int mask, Object marker) {
            write(level, Log.ERROR, tag, message, throwable);
        }
    }
}
