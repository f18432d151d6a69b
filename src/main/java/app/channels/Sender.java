package app.channels;

import kotlinx.coroutines.internal.a0_2;

/**
 * A pending sender that is resumed by exchanging a token.
 */
public interface Sender {
    void completeResume(Object token);

    Object getResumeToken();

    a0_2 tryResumeSend(Object v, kotlinx.coroutines.internal.o_2.b_2 otherOp);
}
