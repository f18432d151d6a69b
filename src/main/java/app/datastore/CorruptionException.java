package app.datastore;

import java.io.IOException;

import kotlin.jvm.internal.DefaultConstructorMarker;
import core.util.Preconditions;

public final class CorruptionException extends IOException {
    public CorruptionException(String message, Throwable cause, int mask, DefaultConstructorMarker marker) {
        // If bit value 2 is set in mask, null is used in place of cause.
        this(message, (mask & 2) != 0 ? null : cause);
    }

    public CorruptionException(String message, Throwable cause) {
        super(message, cause);
        Preconditions.requireNonNull(message, "message");
    }
}
