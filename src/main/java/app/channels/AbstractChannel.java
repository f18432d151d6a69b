/*
 * Senders and receivers meet in one lock-free linked list. offer hands an element straight to the
 * oldest waiting receiver, sendBuffered appends it when the channel keeps a buffer, pollInternal
 * takes buffered elements from the head, and enqueueReceive parks a receiver at the tail. Each
 * insertion checks the current last node, so waiting receivers and buffered elements never share
 * the queue at the same time. close appends the single Closed node, which later operations meet
 * and return. Closed is both a SendElement and a ReceiveOrClosed, so every dispatch tests for it
 * before the broader types.
 */
package app.channels;

import java.util.ArrayList;
import java.util.List;

import kotlin.jvm.functions.Function1;
import kotlinx.coroutines.internal.LockFreeLinkedListHead;
import kotlinx.coroutines.internal.LockFreeLinkedListNode;
import kotlinx.coroutines.internal.Symbol;

/**
 * A channel kept as one lock-free queue of nodes: waiting receivers (ReceiveElement, which take an
 * element through tryResumeSend and completeResume), buffered or waiting elements
 * (SendElement, whose getReceiveResult is the element), and at the end of a closed channel the
 * closed marker (Closed).
 */
public abstract class AbstractChannel {
    /**
     * Shared by all senders, receivers and close; every change goes through the list's own atomic
     * add and remove operations rather than a lock.
     */
    protected final LockFreeLinkedListHead queue = new LockFreeLinkedListHead();

    /**
     * May be null; offer then drops an element refused by a closed channel without a callback.
     */
    protected final Function1 onUndeliveredElement;

    public AbstractChannel(Function1 onUndeliveredElement) {
        this.onUndeliveredElement = onUndeliveredElement;
    }

    /** True when the channel has no buffer of its own: a receiver waits whenever no element is queued. */
    protected abstract boolean isBufferAlwaysEmpty();

    /** True when that buffer is empty now, so a receiver may wait. */
    protected abstract boolean isBufferEmpty();

    /**
     * Hands the element to the first waiting receiver: its result (TOKEN), the closed marker when
     * the channel is closed, or RETRY when nobody waits.
     */
    protected Object offerInternal(Object element) {
        while (true) {
            ReceiveOrClosed receive = takeFirstReceiveOrPeekClosed();
            if (receive == null) {
                return ChannelSymbols.RETRY;
            }
            // A receiver that was removed but refuses the element (tryResumeSend gives null) is
            // dropped, and the loop tries the next one.
            Symbol token = receive.tryResumeSend(element, null);
            if (token != null) {
                // completeResume runs only after tryResumeSend succeeded; for the closed marker
                // both steps do nothing, so the marker comes back as the result.
                receive.completeResume(element);
                return receive.getResumeToken();
            }
        }
    }

    /**
     * Buffers the element at the end of the queue. Returns null when it was buffered, otherwise
     * the node that stopped it: a receiver that waits (offer again) or the closed marker.
     */
    protected ReceiveOrClosed sendBuffered(Object element) {
        final ReceiveOrClosed[] found = new ReceiveOrClosed[1];
        // The predicate may run more than once under contention; found keeps the node seen on the
        // last refused try, which is the one returned.
        boolean added = this.queue.addLastIfPrev(new BufferedElement(element), prev -> {
            if (prev instanceof ReceiveOrClosed) {
                found[0] = (ReceiveOrClosed) prev;
                return false;
            }
            return true;
        });
        return added ? null : found[0];
    }

    /**
     * Takes the first buffered element: the element, the closed marker once a closed channel is
     * drained, or RETRY when there is none.
     */
    protected Object pollInternal() {
        while (true) {
            LockFreeLinkedListNode first = this.queue.getNextNode();
            // Checked before SendElement because Closed is a SendElement too; the marker stays in
            // the queue so every later poll sees it.
            if (first instanceof Closed) {
                return first;
            }
            if (!(first instanceof SendElement)) {
                return ChannelSymbols.RETRY;
            }
            // Another thread removed this node first: help finish that removal and read the head
            // again.
            if (!first.remove()) {
                first.helpRemove();
                continue;
            }
            SendElement send = (SendElement) first;
            // An element whose node refuses the hand-over is skipped and the next head is tried;
            // BufferedElement never refuses.
            if (send.tryResumeReceive(null) != null) {
                send.completeResumeReceive();
                return send.getReceiveResult();
            }
        }
    }

    /**
     * Offers the element; a closed channel hands it to the undelivered-element callback. Returns
     * TOKEN, RETRY or the closed marker.
     */
    public Object offer(Object element) {
        Object result = offerInternal(element);
        // Only a closed channel triggers the callback; RETRY leaves the element with the caller.
        if (result instanceof Closed && this.onUndeliveredElement != null) {
            this.onUndeliveredElement.invoke(element);
        }
        return result;
    }

    /**
     * Lets a receiver wait for the next offer. False when elements are buffered (poll them) or the
     * channel is closed.
     */
    public boolean enqueueReceive(ReceiveElement receive) {
        if (isBufferAlwaysEmpty()) {
            // A prev that is a SendElement, which includes the closed marker, refuses the
            // receiver, so a closed channel gets no new waiters.
            return this.queue.addLastIfPrev(receive, prev -> !(prev instanceof SendElement));
        }
        // With a buffer the add also needs isBufferEmpty to hold at the moment of insertion, so a
        // receiver never waits while the buffer holds elements.
        return this.queue.addLastIfPrevAndIf(receive, prev -> !(prev instanceof SendElement), () -> isBufferEmpty());
    }

    /**
     * Closes the channel once: later offers get the closed marker, the receivers still waiting
     * are resumed with it, oldest first, and the elements still queued are told (onClosed). False
     * when it was closed already.
     */
    public boolean close(Throwable cause) {
        Closed closed = new Closed(cause);
        // Only one marker is ever added: if the tail is already Closed the add fails and that
        // existing marker is used instead.
        boolean added = this.queue.addLastIfPrev(closed, prev -> !(prev instanceof Closed));
        // When the add failed the last node is the earlier marker, since neither sendBuffered nor
        // enqueueReceive appends after a Closed node.
        Closed actual = added ? closed : (Closed) this.queue.getPrevNode();
        List<ReceiveElement> waiting = new ArrayList<>();
        while (true) {
            // Walks backwards from the marker, taking receivers from the tail, and stops at the
            // first node that is not a waiting receiver.
            LockFreeLinkedListNode previous = actual.getPrevNode();
            if (!(previous instanceof ReceiveElement)) {
                break;
            }
            if (!previous.remove()) {
                previous.helpRemove();
                continue;
            }
            // Inserting at index 0 turns the backward walk into oldest-first order: receivers A,
            // B, C are taken as C, B, A and listed as A, B, C.
            waiting.add(0, (ReceiveElement) previous);
        }
        // Receivers are resumed only after all have been unlinked, so none of them is still in the
        // queue when it learns of the close.
        for (ReceiveElement receive : waiting) {
            receive.resumeReceiveClosed(actual);
        }
        // Only the call that added the marker notifies the queued elements, so close tells each of
        // them at most once.
        if (added) {
            for (LockFreeLinkedListNode node = this.queue.getNextNode(); node != closed; node = node.getNextNode()) {
                if (node instanceof SendElement) {
                    ((SendElement) node).onClosed();
                }
            }
        }
        return added;
    }

    /** The first node if it is a waiting receiver (removed) or the closed marker (left in place). */
    private ReceiveOrClosed takeFirstReceiveOrPeekClosed() {
        while (true) {
            LockFreeLinkedListNode first = this.queue.getNextNode();
            // Tested first because Closed also implements ReceiveOrClosed; unlike a receiver it is
            // returned without being removed.
            if (first instanceof Closed) {
                return (ReceiveOrClosed) first;
            }
            // Anything else, a buffered element or an empty queue, means nobody waits.
            if (!(first instanceof ReceiveOrClosed)) {
                return null;
            }
            // Returned only if this thread unlinked it, so one receiver is never handed two
            // elements.
            if (first.remove()) {
                return (ReceiveOrClosed) first;
            }
            first.helpRemove();
        }
    }

    /** An element that waits in the queue for a receiver. */
    static final class BufferedElement extends SendElement {
        final Object element;

        BufferedElement(Object element) {
            this.element = element;
        }

        @Override
        public Object getReceiveResult() {
            return this.element;
        }

        /**
         * Nothing to wake: a buffered element has no waiting sender behind it.
         */
        @Override
        public void completeResumeReceive() {
        }

        @Override
        public Symbol tryResumeReceive(LockFreeLinkedListNode.PrepareOp otherOp) {
            // pollInternal passes null; a prepared operation, when given, is finished before the
            // token is returned, so the hand-over always succeeds.
            if (otherOp != null) {
                otherOp.finishPrepare();
            }
            return ChannelSymbols.TOKEN;
        }
    }
}
