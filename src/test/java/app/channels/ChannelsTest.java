/*
 * Exercises the buffered and rendezvous channel classes through their low-level operations offer,
 * pollInternal, enqueueReceive and close. These answer ChannelSymbols.TOKEN on success, RETRY when
 * nothing can be done yet, and a Closed marker once the channel is closed. The Receiver class acts
 * as a waiting consumer that always accepts a send and records what it gets, so a test can tell
 * whether an offer went straight to a receiver or into the buffer. The function passed to a
 * constructor collects elements the closed channel could not deliver.
 */
package app.channels;

import static org.junit.Assert.*;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import kotlin.Unit;
import kotlinx.coroutines.internal.LockFreeLinkedListNode;
import kotlinx.coroutines.internal.Symbol;

@RunWith(RobolectricTestRunner.class)
public class ChannelsTest {
    /** A waiting receiver that records what it is handed. */
    static final class Receiver extends ReceiveElement {
        final List<Object> received = new ArrayList<>();
        Closed closedWith;

        @Override
        public Symbol tryResumeSend(Object element, LockFreeLinkedListNode.PrepareOp otherOp) {
            // Always claims the send, so any offer that reaches this receiver succeeds, and the
            // value then arrives through completeResume.
            return ChannelSymbols.TOKEN;
        }

        @Override
        public void completeResume(Object value) {
            // Records each delivered element in order; the tests compare this list to see whether
            // an offer reached the receiver.
            received.add(value);
        }

        @Override
        public void resumeReceiveClosed(Closed closed) {
            // Keeps the marker the channel closed with, so a test can read its closeCause.
            closedWith = closed;
        }
    }

    /**
     * Collects elements reported as undelivered by both channels in the closed test; JUnit makes a
     * new instance per test method, so it starts empty each time.
     */
    private final List<Object> undelivered = new ArrayList<>();

    @Test
    public void bufferedChannelBuffersAndHandsOver() {
        BufferedChannel channel = new BufferedChannel(null);
        assertSame(ChannelSymbols.TOKEN, channel.offer("a"));
        assertSame(ChannelSymbols.TOKEN, channel.offer("b"));
        Receiver receiver = new Receiver();
        // Buffered elements come first: a receiver cannot wait while there are some.
        assertFalse(channel.enqueueReceive(receiver));
        assertEquals("a", channel.pollInternal());
        assertEquals("b", channel.pollInternal());
        // The buffer is now drained, so polling answers RETRY, and only now can the receiver be
        // queued.
        assertSame(ChannelSymbols.RETRY, channel.pollInternal());
        assertTrue(channel.enqueueReceive(receiver));
        assertSame(ChannelSymbols.TOKEN, channel.offer("c"));
        assertEquals(List.of("c"), receiver.received);
        // The receiver was taken off the queue, so the next element is buffered again.
        assertSame(ChannelSymbols.TOKEN, channel.offer("d"));
        assertEquals(List.of("c"), receiver.received);
        assertEquals("d", channel.pollInternal());
    }

    @Test
    public void rendezvousChannelOnlyHandsOver() {
        RendezvousChannel channel = new RendezvousChannel(null);
        // With no waiting receiver and no buffer, offer answers RETRY and this x reaches nobody.
        assertSame(ChannelSymbols.RETRY, channel.offer("x"));
        Receiver first = new Receiver(), second = new Receiver();
        assertTrue(channel.enqueueReceive(first));
        assertTrue(channel.enqueueReceive(second));
        // Queued receivers are served first in, first out: x goes to first and y to second.
        assertSame(ChannelSymbols.TOKEN, channel.offer("x"));
        assertSame(ChannelSymbols.TOKEN, channel.offer("y"));
        assertEquals(List.of("x"), first.received);
        assertEquals(List.of("y"), second.received);
    }

    @Test
    public void closedChannelsAnswerWithTheClosedMarker() {
        RuntimeException cause = new RuntimeException("done");
        RendezvousChannel rendezvous = new RendezvousChannel(e -> { undelivered.add(e); return Unit.INSTANCE; });
        Receiver waiting = new Receiver();
        assertTrue(rendezvous.enqueueReceive(waiting));
        // Only the first close succeeds; the second returns false, and the cause stays the first
        // one.
        assertTrue(rendezvous.close(cause));
        assertFalse(rendezvous.close(null));
        // The waiting receiver is resumed with the marker; later offers get it and are undelivered.
        assertSame(cause, waiting.closedWith.closeCause);
        Object result = rendezvous.offer("late");
        assertSame(waiting.closedWith, result);
        assertEquals(List.of("late"), undelivered);
        // A receiver cannot queue on a closed channel, so enqueueReceive answers false.
        assertFalse(rendezvous.enqueueReceive(new Receiver()));

        BufferedChannel buffered = new BufferedChannel(e -> { undelivered.add(e); return Unit.INSTANCE; });
        buffered.offer("kept");
        assertTrue(buffered.close(null));
        // An offer after close is refused with the Closed marker even when buffer space exists,
        // and the element is reported as undelivered after late from the first channel.
        assertTrue(buffered.offer("lost") instanceof Closed);
        assertEquals(List.of("late", "lost"), undelivered);
        // Elements buffered before the close are still received, then the marker.
        assertEquals("kept", buffered.pollInternal());
        // With the buffer empty, the next poll returns the Closed marker, whose cause is null
        // because close was given null.
        Closed closed = (Closed) buffered.pollInternal();
        assertNull(closed.closeCause);
    }
}
