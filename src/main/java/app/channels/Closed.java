/*
 * Ends the queue once close has run and answers both sides of an exchange. As a ReceiveOrClosed it
 * accepts every offered element without keeping it, and as a SendElement it gives itself as the
 * received value. Each resume step always succeeds and completing it does nothing, so whoever
 * meets the marker gets the marker back and can read closeCause from it.
 */
package app.channels;

import kotlinx.coroutines.internal.LockFreeLinkedListNode;
import kotlinx.coroutines.internal.Symbol;

/**
 * The closed marker: the last node of a closed channel's queue. Offers and polls that meet it get
 * the marker itself back; closeCause is what close was given (may be null).
 */
public final class Closed extends SendElement implements ReceiveOrClosed {
    public final Throwable closeCause;

    public Closed(Throwable closeCause) {
        this.closeCause = closeCause;
    }

    @Override
    public Object getReceiveResult() {
        return this;
    }

    @Override
    public void completeResumeReceive() {
    }

    @Override
    public Symbol tryResumeReceive(LockFreeLinkedListNode.PrepareOp otherOp) {
        if (otherOp != null) {
            otherOp.finishPrepare();
        }
        return ChannelSymbols.TOKEN;
    }

    @Override
    public void completeResume(Object element) {
    }

    @Override
    public Object getResumeToken() {
        return this;
    }

    @Override
    public Symbol tryResumeSend(Object element, LockFreeLinkedListNode.PrepareOp otherOp) {
        if (otherOp != null) {
            otherOp.finishPrepare();
        }
        return ChannelSymbols.TOKEN;
    }

    @Override
    public String toString() {
        return "Closed[" + this.closeCause + "]";
    }
}
