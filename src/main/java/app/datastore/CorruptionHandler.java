package app.datastore;

import continuations.Continuation;

/**
 * Suspending hook that receives the corruption error through a continuation.
 */
public interface CorruptionHandler {
    Object handleCorruption(CorruptionException exception, Continuation continuation);
}
