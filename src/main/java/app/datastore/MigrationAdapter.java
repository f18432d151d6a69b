/*
 * Stateless singleton: adapt does no work of its own and returns the initializer that androidx's
 * DataMigrationInitializer companion builds from the given list.
 */
package app.datastore;

import java.util.List;

import androidx.datastore.core.DataMigrationInitializer;
import kotlin.jvm.functions.Function2;

/**
 * Turns the store's migrations (androidx DataMigration objects) into the one initializer that runs
 * them, in order, before the store's first read is handed out.
 */
public final class MigrationAdapter {
    public static final MigrationAdapter INSTANCE = new MigrationAdapter();

    private MigrationAdapter() {
    }

    public Function2 adapt(List migrations) {
        return DataMigrationInitializer.Companion.getInitializer(migrations);
    }
}
