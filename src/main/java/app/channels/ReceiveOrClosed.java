/*
 * The protocol offerInternal follows: tryResumeSend to claim, completeResume to deliver, then
 * getResumeToken as the offer's result.
 */
package app.channels;

import kotlinx.coroutines.internal.Symbol;

/**
 * A waiting receiver or the closed marker, resumed by exchanging a token.
 */
public interface ReceiveOrClosed {
    void completeResume(Object element);

    Object getResumeToken();

    /**
     * A null result means this node can no longer be resumed; offerInternal then drops it and
     * tries the next one.
     */
    Symbol tryResumeSend(Object element, kotlinx.coroutines.internal.LockFreeLinkedListNode.PrepareOp otherOp);
}
