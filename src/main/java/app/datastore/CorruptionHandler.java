/*
 * Suspending hook given a CorruptionException; may return a value or throw.
 */
package app.datastore;

import kotlin.coroutines.Continuation;

public interface CorruptionHandler {
    Object handleCorruption(CorruptionException exception, Continuation continuation) throws CorruptionException;
}
