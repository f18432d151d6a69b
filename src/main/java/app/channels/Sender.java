package app.channels;

import kotlinx.coroutines.internal.Symbol;

/**
 * A pending sender that is resumed by exchanging a token.
 */
public interface Sender {
    void completeResume(Object token);

    Object getResumeToken();

    Symbol tryResumeSend(Object v, kotlinx.coroutines.internal.LockFreeLinkedListNode.PrepareOp otherOp);
}
