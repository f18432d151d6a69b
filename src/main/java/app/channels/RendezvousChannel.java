package app.channels;

import functions.Callback;

/**
 * Reports conflating and overflowing like BufferedChannel, but keeps the base offer behaviour.
 */
public class RendezvousChannel extends AbstractChannel{
    public RendezvousChannel(Callback onUndeliveredElement) {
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
