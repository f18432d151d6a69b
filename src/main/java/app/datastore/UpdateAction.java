package app.datastore;

import continuations.Continuation;
import functions.Transform;

public interface UpdateAction {
    /**
     * Suspending step that applies a transform and resumes through the continuation.
     */
    Object apply(Transform transform, Continuation continuation);
}
