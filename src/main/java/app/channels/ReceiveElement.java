package app.channels;

import kotlin.jvm.functions.Function1;
import kotlinx.coroutines.internal.Symbol;

/**
 * Every receive element resumes with TOKEN. offerResult yields null unless a subclass overrides it.
 */
public abstract class ReceiveElement extends kotlinx.coroutines.internal.LockFreeLinkedListNode implements ReceiveOrClosed {
    @Override
    public Symbol getResumeToken() {
        return ChannelSymbols.TOKEN;
    }

    public abstract void resumeReceiveClosed(Closed closed);

    public Function1 offerResult(Object value) {
        return null;
    }
}
