package app.datastore;

import coroutines.CoroutineScope;
import functions.Producer;
import handlers.Coordinator;
import handlers.CorruptionPolicy;
import lists.Lists;
import runtime.Preconditions;

import java.util.List;

public final class DataStoreFactory {
    public static final DataStoreFactory INSTANCE = new DataStoreFactory();

    private DataStoreFactory() {
    }

    /**
     * Only serializer, migrations, scope and produceFile are null-checked.
     */
    public final DataStore create(Serializer serializer, CorruptionPolicy corruptionHandler, List migrations, CoroutineScope scope, Producer produceFile) {
        Preconditions.checkParameter(serializer, "serializer");
        Preconditions.checkParameter(migrations, "migrations");
        Preconditions.checkParameter(scope, "scope");
        Preconditions.checkParameter(produceFile, "produceFile");
        // Each call builds its own Coordinator, so two stores never share one.
        Coordinator coordinator = new Coordinator();
        List migrationList = Lists.listOf(MigrationAdapter.INSTANCE.adapt(migrations));
        return new FileDataStore(produceFile, serializer, migrationList, coordinator, scope);
    }
}
