package app.channels;

import kotlin.jvm.functions.Function1;

/**
 * Reports its buffer always empty like BufferedChannel, but keeps the base offer behaviour.
 */
public class RendezvousChannel extends AbstractChannel{
    public RendezvousChannel(Function1 onUndeliveredElement) {
        super(onUndeliveredElement);
    }

    @Override
    protected final boolean isBufferAlwaysEmpty() {
        return true;
    }

    @Override
    protected final boolean isBufferEmpty() {
        return true;
    }
}
