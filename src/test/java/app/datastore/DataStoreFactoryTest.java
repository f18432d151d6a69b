/*
 * Tests the store built by DataStoreFactory.create against files in a temporary folder, using a
 * serializer that keeps an integer as decimal text with a default of 7. Each test calls the
 * suspending store methods from plain Java through runBlocking and passes its continuation on. The
 * store itself works in a scope on the IO dispatcher, and that scope is cancelled after every
 * test. The cases are the default read and a persisted update, migrations applied before the first
 * value is seen, and corrupt content that is either thrown or replaced through a CorruptionPolicy.
 */
package app.datastore;

import static org.junit.Assert.*;

import java.io.File;
import java.io.InputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CancellationException;

import androidx.datastore.core.DataMigration;
import handlers.CorruptionPolicy;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.flow.FlowKt;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DataStoreFactoryTest {
    @Rule public TemporaryFolder folder = new TemporaryFolder();
    /**
     * Every store created here receives this scope; there is one per test instance, and
     * cancelScope ends it so no store work outlives the test.
     */
    private final CoroutineScope scope = CoroutineScopeKt.CoroutineScope(Dispatchers.getIO());

    /** A number kept as its decimal text; anything else is corrupt. */
    static final class NumberSerializer implements Serializer {
        @Override public Object getDefaultValue() { return 7; }

        @Override public Object readFrom(InputStream in, Continuation c) throws CorruptionException {
            try {
                // Reads the whole stream as text; empty or non-numeric content such as garbage
                // fails parseInt and is thrown again as CorruptionException with the message not a
                // number.
                return Integer.parseInt(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            } catch (IOException | NumberFormatException e) {
                throw new CorruptionException("not a number", e);
            }
        }

        @Override public Object writeTo(Object value, OutputStream out, Continuation c) {
            // Prints the decimal text with no newline, which is why the file checks expect exactly
            // 8, 28 or 42.
            new PrintStream(out).print(value);
            return Unit.INSTANCE;
        }
    }

    @After
    public void cancelScope() {
        CoroutineScopeKt.cancel(scope, (CancellationException) null);
    }

    /**
     * Blocks the test thread until the block finishes and returns its result; the block's second
     * argument is the continuation to hand to suspending calls.
     */
    private static Object run(Function2<CoroutineScope, Continuation<Object>, Object> block) throws InterruptedException {
        return BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, block);
    }

    private DataStore create(File file, CorruptionPolicy handler, List migrations) {
        // The file is supplied through a lambda that always returns the same file; the first two
        // tests pass null as the handler, and corrupt content is then thrown to the reader.
        return DataStoreFactory.INSTANCE.create(new NumberSerializer(), handler, migrations, scope, () -> file);
    }

    private static String text(File file) throws IOException {
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }

    @Test
    public void storeStartsAtTheDefaultAndPersistsUpdates() throws Exception {
        File file = new File(folder.getRoot(), "number.pb");
        DataStore store = create(file, null, Collections.emptyList());
        assertEquals(7, run((s, c) -> FlowKt.first(store.getData(), c)));
        // The transform turns the current 7 into 8, and updateData returns the new value; the next
        // read and the file both show it.
        assertEquals(8, run((s, c) -> store.updateData((value, k) -> (Integer) value + 1, c)));
        assertEquals(8, run((s, c) -> FlowKt.first(store.getData(), c)));
        assertEquals("8", text(file));
    }

    @Test
    public void migrationsRunBeforeTheFirstRead() throws Exception {
        File file = new File(folder.getRoot(), "migrated.pb");
        DataMigration doubling = new DataMigration() {
            @Override public Object shouldMigrate(Object current, Continuation c) { return (Integer) current < 20; }
            @Override public Object migrate(Object current, Continuation c) { return (Integer) current * 2; }
            @Override public Object cleanUp(Continuation c) { return Unit.INSTANCE; }
        };
        // The same migration is listed three times. With no file the value starts at 7; the first
        // pass doubles it to 14 and the second to 28, and the third skips because 28 is not below
        // 20. The store reads 28 and writes it to the file.
        DataStore store = create(file, null, List.of(doubling, doubling, doubling));
        assertEquals(28, run((s, c) -> FlowKt.first(store.getData(), c)));
        assertEquals("28", text(file));
    }

    @Test
    public void corruptDataIsReportedOrReplaced() throws Exception {
        File bad = folder.newFile("bad.pb");
        Files.write(bad.toPath(), "garbage".getBytes(StandardCharsets.UTF_8));
        DataStore reporting = create(bad, null, Collections.emptyList());
        try {
            run((s, c) -> FlowKt.first(reporting.getData(), c));
            fail("corruption was not reported");
        } catch (Exception e) {
            // Kotlin throws it unchecked; it is the serializer's own exception.
            assertSame(CorruptionException.class, e.getClass());
            assertEquals("not a number", e.getMessage());
        }

        File replaced = folder.newFile("replaced.pb");
        Files.write(replaced.toPath(), "garbage".getBytes(StandardCharsets.UTF_8));
        CorruptionException[] seen = new CorruptionException[1];
        // The policy receives the serializer's exception and returns 42 as the replacement, which
        // the read returns and the file then holds; the one-element array lets the lambda store
        // the exception it saw.
        DataStore replacing = create(replaced, new CorruptionPolicy(e -> { seen[0] = (CorruptionException) e; return 42; }), Collections.emptyList());
        assertEquals(42, run((s, c) -> FlowKt.first(replacing.getData(), c)));
        assertEquals("not a number", seen[0].getMessage());
        assertEquals("42", text(replaced));
    }
}
