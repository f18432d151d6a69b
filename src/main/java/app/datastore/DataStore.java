package app.datastore;

import continuations.Continuation;
import functions.Transform;

public interface DataStore {
    kotlinx.coroutines.flow.b_2 getData();

    /**
     * Suspending update that takes a transform and resumes through the continuation.
     */
    Object updateData(Transform transform, Continuation continuation);
}
