package app.channels;

import kotlin.jvm.functions.Function1;

/**
 * Reports its buffer as always empty and empty now, and keeps retrying an offer until the base
 * offer or a found receiver settles it.
 */
public class BufferedChannel extends AbstractChannel {

    public BufferedChannel(Function1 onUndeliveredElement) {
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

    @Override
    protected Object offerInternal(final Object element) {
        // This loops again only when the base offer returns RETRY and sendBuffered returns a
        // waiting receiver, not Closed.
        while (true) {
            final Object result = super.offerInternal(element);

            if (result == ChannelSymbols.TOKEN) {
                return ChannelSymbols.TOKEN;
            } else if (result != ChannelSymbols.RETRY) {
                if (result instanceof Closed) {
                    return result;
                } else {
                    // Any result other than TOKEN, RETRY or Closed is an illegal state.
                    throw new IllegalStateException("Invalid offerInternal result " + result);
                }
            }

            final ReceiveOrClosed receive = sendBuffered(element);
            if (receive == null) {
                return ChannelSymbols.TOKEN;
            } else if (receive instanceof Closed) {
                return receive;
            }
        }
    }
}
