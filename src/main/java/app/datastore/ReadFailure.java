package app.datastore;

import runtime.ConstructorMarker;
import runtime.Preconditions;

/**
 * State recording a failed read. The non-null throwable is kept for later callers.
 */
final class ReadFailure extends State {
    private final Throwable readException;

    public ReadFailure(Throwable th) {
        super((ConstructorMarker) null);
        Preconditions.checkParameter(th, "readException");
        this.readException = th;
    }

    public final Throwable getReadException() {
        return this.readException;
    }
}
