/*
 * Applies a Function2 transform as a suspending call.
 */
package app.datastore;

import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function2;

public interface UpdateAction {
    Object apply(Function2 transform, Continuation continuation);
}
