/*
 * Suspends with a continuation until resumed, and exposes a select result.
 */
package app.channels;

import kotlin.coroutines.Continuation;

public interface Waiter {
    Object awaitResume(Continuation continuation);
    Object getSelectResult();
}
