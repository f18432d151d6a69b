package app.channels;

import kotlin.jvm.functions.Function1;

/**
 * Reports conflating and overflowing like BufferedChannel, but keeps the base offer behaviour.
 */
public class RendezvousChannel extends AbstractChannel{
    public RendezvousChannel(Function1 onUndeliveredElement) {
        super(onUndeliveredElement);
    }

    @Override
    protected final boolean isConflating() {
        return true;
    }

    @Override
    protected final boolean isOverflowing() {
        return true;
    }
}
