/*
 * A State variant that holds the throwable from a read, checked with requireNonNull when built,
 * and returns it from a getter.
 */
package app.datastore;

import kotlin.jvm.internal.DefaultConstructorMarker;
import core.util.Preconditions;

final class ReadFailure extends State {
    private final Throwable readException;

    public ReadFailure(Throwable th) {
        super((DefaultConstructorMarker) null);
        Preconditions.requireNonNull(th, "readException");
        this.readException = th;
    }

    public final Throwable getReadException() {
        return this.readException;
    }
}
