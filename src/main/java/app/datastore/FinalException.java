/*
 * A State variant that holds one throwable, checked with requireNonNull in the constructor, and
 * exposes it through a getter.
 */
package app.datastore;

import kotlin.jvm.internal.DefaultConstructorMarker;
import core.util.Preconditions;

final class FinalException extends State {
    private final Throwable finalException;

    public FinalException(Throwable th) {
        super((DefaultConstructorMarker) null);
        Preconditions.requireNonNull(th, "finalException");
        this.finalException = th;
    }

    public final Throwable getFinalException() {
        return this.finalException;
    }
}
