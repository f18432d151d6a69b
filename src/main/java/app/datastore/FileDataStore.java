/*
 * Wraps androidx's SingleProcessDataStore behind the app's DataStore interface: reads and updates
 * go straight to the delegate, while two adapters translate between the app's serializer and
 * corruption handler and androidx's versions. A corrupt file travels as the app's exception,
 * wrapped in androidx's while inside the delegate and unwrapped again before the app's handler
 * sees it.
 */
package app.datastore;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

import androidx.datastore.core.SingleProcessDataStore;
import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.flow.Flow;

/**
 * A data store kept in the file produceFile gives, read and written through the app's serializer.
 * androidx's single-process store does the work (one actor for updates, initializers first, the
 * file replaced atomically); the app's serializer and corruption handler are adapted to it, and
 * corruption reaches them as the app's CorruptionException.
 */
final class FileDataStore implements DataStore {
    /**
     * All state and file access live in the delegate; this class keeps none of its own.
     */
    private final SingleProcessDataStore delegate;

    FileDataStore(Function0 produceFile, Serializer serializer, List initializers, CorruptionHandler corruptionHandler, CoroutineScope scope) {
        this.delegate = new SingleProcessDataStore(produceFile, new SerializerAdapter(serializer), initializers, new CorruptionHandlerAdapter(corruptionHandler), scope);
    }

    @Override
    public Flow getData() {
        return this.delegate.getData();
    }

    @Override
    public Object updateData(Function2 transform, Continuation continuation) {
        return this.delegate.updateData(transform, continuation);
    }

    /** Throws a checked exception where the implemented Kotlin interface declares none. */
    @SuppressWarnings("unchecked")
    private static <E extends Throwable> RuntimeException rethrow(Throwable throwable) throws E {
        // The cast is unchecked, so the throwable is thrown as it is; declaring a RuntimeException
        // return lets callers write throw rethrow(...) and end the branch.
        throw (E) throwable;
    }

    private static final class SerializerAdapter implements androidx.datastore.core.Serializer {
        private final Serializer serializer;

        SerializerAdapter(Serializer serializer) {
            this.serializer = serializer;
        }

        @Override
        public Object getDefaultValue() {
            return this.serializer.getDefaultValue();
        }

        @Override
        public Object readFrom(InputStream input, Continuation continuation) {
            // Only a serializer's CorruptionException is converted; any other exception passes
            // through untouched.
            try {
                return this.serializer.readFrom(input, continuation);
            } catch (CorruptionException e) {
                // androidx hands only its own CorruptionException to the corruption handler.
                throw FileDataStore.<RuntimeException>rethrow(new androidx.datastore.core.CorruptionException(String.valueOf(e.getMessage()), e));
            }
        }

        @Override
        public Object writeTo(Object value, OutputStream output, Continuation continuation) {
            // Writes need no conversion: the app's serializer is called as it is.
            return this.serializer.writeTo(value, output, continuation);
        }
    }

    private static final class CorruptionHandlerAdapter implements androidx.datastore.core.CorruptionHandler {
        private final CorruptionHandler handler;

        CorruptionHandlerAdapter(CorruptionHandler handler) {
            this.handler = handler;
        }

        @Override
        public Object handleCorruption(androidx.datastore.core.CorruptionException exception, Continuation continuation) {
            Throwable cause = exception.getCause();
            // A corruption that came from SerializerAdapter carries the app's exception as its
            // cause and is unwrapped; anything else gets a new app exception wrapping androidx's.
            // String.valueOf turns a null message into the text null.
            CorruptionException corruption = cause instanceof CorruptionException ? (CorruptionException) cause
                    : new CorruptionException(String.valueOf(exception.getMessage()), exception);
            // The handler's result goes back to androidx unchanged; a CorruptionException the
            // handler throws is passed on through rethrow.
            try {
                return this.handler.handleCorruption(corruption, continuation);
            } catch (CorruptionException e) {
                throw FileDataStore.<RuntimeException>rethrow(e);
            }
        }
    }
}
