/*
 * Lock-free list node for a pending send; subclasses supply the receive result and try and
 * complete resumption, and may react to close.
 */
package app.channels;

import kotlinx.coroutines.internal.Symbol;

public abstract class SendElement extends kotlinx.coroutines.internal.LockFreeLinkedListNode {
    public abstract Object getReceiveResult();

    public abstract void completeResumeReceive();

    public abstract Symbol tryResumeReceive(kotlinx.coroutines.internal.LockFreeLinkedListNode.PrepareOp otherOp);

    public void onClosed() { }
}
