/*
 * A corruption handler that offers no replacement data and instead throws the same exception again
 * to its caller.
 */
package handlers;

import app.datastore.CorruptionException;
import app.datastore.CorruptionHandler;
import kotlin.coroutines.Continuation;

/**
 * The corruption handler a store gets when it is given none: it reports the corruption by
 * throwing it again, so reading the store's data fails with it.
 */
public final class RethrowingCorruptionHandler implements CorruptionHandler {
    @Override
    public Object handleCorruption(CorruptionException exception, Continuation continuation) throws CorruptionException {
        // The continuation is not used; the exception leaves before any value is produced.
        throw exception;
    }
}
