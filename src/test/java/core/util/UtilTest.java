/*
 * Checks LogWriter's line buffering and the Preconditions helpers, reading log output back from
 * ShadowLog by tag. The test shows that LogWriter logs each completed line at DEBUG level and
 * keeps the unfinished tail until flush or close.
 */
package core.util;

import static org.junit.Assert.*;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class UtilTest {
    /**
     * Returns the messages logged under the tag, oldest first.
     */
    private static List<String> logged(String tag) {
        List<String> out = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            out.add(item.msg);
        }
        return out;
    }

    @Test
    public void logWriterLogsOneLinePerNewlineAndTheTailOnFlush() throws Exception {
        LogWriter writer = new LogWriter("LogWriterTest");
        // "first\nsec" logs "first" and keeps "sec". Then "ond\n\nthi" completes "second", the
        // empty line between the two newlines logs nothing, and "thi" stays buffered.
        writer.write("first\nsec");
        writer.write("ond\n\nthi");
        assertEquals(List.of("first", "second"), logged("LogWriterTest"));
        // The first flush logs "thi". The second finds the buffer empty and logs nothing, and
        // close logs "end" as a flush would.
        writer.flush();
        writer.flush();
        writer.write("end");
        writer.close();
        assertEquals(List.of("first", "second", "thi", "end"), logged("LogWriterTest"));
        assertEquals(android.util.Log.DEBUG, ShadowLog.getLogsForTag("LogWriterTest").get(0).type);
    }

    @Test
    public void preconditionsThrowAsDocumented() {
        Object value = new Object();
        assertSame(value, Preconditions.checkNotNull(value));
        assertThrows(NullPointerException.class, () -> Preconditions.checkNotNull(null));
        Preconditions.checkArgument(true);
        // checkArgument called without a message throws with a null message.
        assertNull(assertThrows(IllegalArgumentException.class, () -> Preconditions.checkArgument(false)).getMessage());
        assertEquals(0, Preconditions.checkNonNegative(0));
        assertThrows(IllegalArgumentException.class, () -> Preconditions.checkNonNegative(-1));
        assertEquals("serializer", assertThrows(NullPointerException.class, () -> Preconditions.requireNonNull(null, "serializer")).getMessage());
        // A null message yields an exception whose message is the string "null".
        assertEquals("null", assertThrows(NullPointerException.class, () -> Preconditions.requireNonNull(null, null)).getMessage());
    }
}
