package app.datastore;

import java.io.IOException;

import kotlin.jvm.internal.DefaultConstructorMarker;
import core.util.Preconditions;

public final class CorruptionException extends IOException {
    public CorruptionException(String message, Throwable cause, int i, DefaultConstructorMarker marker) {
        // If bit value 2 is set in i, null is used in place of cause.
        this(message, (i & 2) != 0 ? null : cause);
    }

    public CorruptionException(String message, Throwable cause) {
        super(message, cause);
        Preconditions.requireNonNull(message, "message");
    }
}
