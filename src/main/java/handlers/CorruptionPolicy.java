/*
 * Turns a store's corruption report into replacement data by passing the CorruptionException to a
 * caller-supplied function and returning whatever that function yields.
 */
package handlers;

import app.datastore.CorruptionException;
import app.datastore.CorruptionHandler;
import core.util.Preconditions;
import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function1;

/**
 * Replaces corrupt data: produceNewData gets the CorruptionException and returns the value that
 * the store writes in place of the unreadable file.
 */
public final class CorruptionPolicy implements CorruptionHandler {
    private final Function1 produceNewData;

    public CorruptionPolicy(Function1 produceNewData) {
        // Rejected at construction, so handleCorruption can invoke the function without checking
        // it.
        Preconditions.requireNonNull(produceNewData, "produceNewData");
        this.produceNewData = produceNewData;
    }

    @Override
    public Object handleCorruption(CorruptionException exception, Continuation continuation) {
        // The function runs synchronously on the calling thread, and its result is returned
        // directly rather than through the continuation.
        return this.produceNewData.invoke(exception);
    }
}
