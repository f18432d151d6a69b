/*
 * Singleton that checks its arguments and builds a FileDataStore from a serializer, corruption
 * handler, adapted migrations, scope and file supplier.
 */
package app.datastore;

import kotlinx.coroutines.CoroutineScope;
import kotlin.jvm.functions.Function0;
import handlers.RethrowingCorruptionHandler;
import handlers.CorruptionPolicy;
import collections.ListUtils;
import core.util.Preconditions;

import java.util.List;

public final class DataStoreFactory {
    public static final DataStoreFactory INSTANCE = new DataStoreFactory();

    private DataStoreFactory() {
    }

    public final DataStore create(Serializer serializer, CorruptionPolicy corruptionHandler, List migrations, CoroutineScope scope, Function0 produceFile) {
        // serializer, migrations, scope and produceFile go through requireNonNull;
        // corruptionHandler is not checked and may be null.
        Preconditions.requireNonNull(serializer, "serializer");
        Preconditions.requireNonNull(migrations, "migrations");
        Preconditions.requireNonNull(scope, "scope");
        Preconditions.requireNonNull(produceFile, "produceFile");
        // Without a corruption handler each call builds its own RethrowingCorruptionHandler, which reports corruption.
        CorruptionHandler handler = corruptionHandler != null ? corruptionHandler : new RethrowingCorruptionHandler();
        // Migrations are first adapted by MigrationAdapter, and the result goes through
        // ListUtils.listOf before being handed to the store.
        List migrationList = ListUtils.listOf(MigrationAdapter.INSTANCE.adapt(migrations));
        // produceFile is passed along without being invoked here.
        return new FileDataStore(produceFile, serializer, migrationList, handler, scope);
    }
}
