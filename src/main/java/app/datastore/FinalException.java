package app.datastore;

import runtime.ConstructorMarker;
import runtime.Preconditions;

/**
 * Terminal state holding a throwable, which the constructor requires to be non-null.
 */
final class FinalException extends State {
    private final Throwable finalException;

    public FinalException(Throwable th) {
        super((ConstructorMarker) null);
        Preconditions.checkParameter(th, "finalException");
        this.finalException = th;
    }

    public final Throwable getFinalException() {
        return this.finalException;
    }
}
