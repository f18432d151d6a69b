package app.channels;

import functions.Callback;
import kotlinx.coroutines.internal.a0_2;

/**
 * Every send element resumes with TOKEN. offerResult yields null unless a subclass overrides it.
 */
public abstract class SendElement extends kotlinx.coroutines.internal.o_2 implements Sender {
    @Override
    public a0_2 getResumeToken() {
        return ChannelSymbols.TOKEN;
    }

    public abstract void completeOffer(PatternParameters r);

    public Callback offerResult(Object value) {
        return null;
    }
}
