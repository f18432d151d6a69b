/*
 * Exposes data as a Flow and applies suspending transforms to update it.
 */
package app.datastore;

import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function2;

public interface DataStore {
    kotlinx.coroutines.flow.Flow getData();

    Object updateData(Function2 transform, Continuation continuation);
}
