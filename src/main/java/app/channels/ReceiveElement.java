package app.channels;

import kotlinx.coroutines.internal.a0_2;

public abstract class ReceiveElement extends kotlinx.coroutines.internal.o_2 {
    public abstract Object getReceiveResult();

    public abstract void resumeWithClose();

    public abstract a0_2 tryResumeReceive(kotlinx.coroutines.internal.o_2.b_2 otherOp);

    /**
     * Does nothing by default. Subclasses override it to react to a close.
     */
    public void onClosed() { }
}
