package app.channels;

import kotlin.jvm.functions.Function1;
import kotlinx.coroutines.internal.Symbol;

/**
 * Every send element resumes with TOKEN. offerResult yields null unless a subclass overrides it.
 */
public abstract class SendElement extends kotlinx.coroutines.internal.LockFreeLinkedListNode implements Sender {
    @Override
    public Symbol getResumeToken() {
        return ChannelSymbols.TOKEN;
    }

    public abstract void completeOffer(Closed r);

    public Function1 offerResult(Object value) {
        return null;
    }
}
