/*
 * Supplies a default value and suspending reads and writes over streams; reading may throw
 * CorruptionException.
 */
package app.datastore;

import kotlin.coroutines.Continuation;

import java.io.InputStream;
import java.io.OutputStream;

public interface Serializer {
    Object getDefaultValue();

    Object readFrom(InputStream inputStream, Continuation continuation) throws CorruptionException;

    Object writeTo(Object obj, OutputStream outputStream, Continuation continuation);
}
