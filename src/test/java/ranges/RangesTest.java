/*
 * Tests the Java-callable range types and the RangesKt helpers. It covers iteration with steps and
 * downTo, until, emptiness, iterator exhaustion, contains, equality and hash codes of empty and
 * non-empty ranges, coercion into a range, and the checks on step values. items drains any
 * Iterable into a list, so int and long progressions can be compared with List.of.
 */
package ranges;

import static org.junit.Assert.*;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RangesTest {
    /**
     * Raw Iterable so one helper accepts both int and long progressions.
     */
    private static List<Object> items(Iterable iterable) {
        List<Object> out = new ArrayList<>();
        for (Object o : iterable) {
            out.add(o);
        }
        return out;
    }

    @Test
    public void rangesAndProgressionsIterateCountDownStepAndUntil() {
        assertEquals(List.of(1, 2, 3), items(new IntRange(1, 3)));
        // From 10 down to 0 in steps of 3: 10, 7, 4, 1. The next value, -2, would pass the end, so
        // 1 is the last.
        assertEquals(List.of(10, 7, 4, 1), items(RangesKt.stepInternal(RangesKt.downToInternal(10, 0), 3)));
        IntProgression stepped = RangesKt.stepInternal(new IntRange(1, 10), 4);
        // 1, 5, 9; the next value, 13, is beyond 10.
        assertEquals(List.of(1, 5, 9), items(stepped));
        assertEquals(new IntRange(0, 2), RangesKt.untilInternal(0, 3));
        // No int lies below MIN_VALUE, so until with that bound is empty rather than wrapping
        // round.
        assertTrue(RangesKt.untilInternal(5, Integer.MIN_VALUE).isEmpty());
        assertEquals(List.of(3L, 4L), items(new LongRange(3L, 4L)));
        // From 9 to 2 with step -3 gives 9, 6, 3, since 0 would pass 2.
        assertEquals(List.of(9L, 6L, 3L), items(new LongProgression(9L, 2L, -3L) { }));
        // The last value is handed out before adding the step, so MAX_VALUE does not wrap.
        assertEquals(List.of(Integer.MAX_VALUE - 1, Integer.MAX_VALUE), items(new IntRange(Integer.MAX_VALUE - 1, Integer.MAX_VALUE)));
    }

    @Test
    public void iteratorsStopAtTheEnd() {
        Iterator<?> ints = new IntRange(4, 4).iterator();
        assertEquals(4, ints.next());
        assertFalse(ints.hasNext());
        assertThrows(NoSuchElementException.class, ints::next);
        // downTo with a start below the end is empty from the first hasNext.
        Iterator<?> empty = RangesKt.downToInternal(1, 2).iterator();
        assertFalse(empty.hasNext());
        assertThrows(NoSuchElementException.class, empty::next);
    }

    @Test
    public void membershipEqualityAndHash() {
        IntRange range = new IntRange(2, 5);
        assertTrue(range.contains(2) && range.contains(5));
        assertFalse(range.contains(1) || range.contains(6));
        assertTrue(new LongRange(-3L, 3L).contains(0L) && !new LongRange(-3L, 3L).contains(4L));
        // 67 equals 31 * 2 + 5 for the range 2..5. For the long range 0..1 the result is 31 * 0 +
        // 1 = 1.
        assertEquals(67, range.hashCode());
        assertEquals(1, new LongRange(0L, 1L).hashCode());
        assertNotEquals(range, new IntRange(2, 6));
        // Every empty range equals every other and hashes to -1.
        assertEquals(new IntRange(1, 0), new IntRange(5, 3));
        assertEquals(-1, new IntRange(5, 3).hashCode());
        assertEquals(new LongRange(1L, 0L), new LongRange(9L, 2L));
        assertEquals(-1, new LongRange(9L, 2L).hashCode());
    }

    @Test
    public void coerceClampsAndRejectsAnEmptyRange() {
        // 15 is clamped down to 10 and -3 up to 0; the long overload raises -9 to -5.
        assertEquals(10, RangesKt.coerceInInternal(15, 0, 10));
        assertEquals(0, RangesKt.coerceInInternal(-3, 0, 10));
        assertEquals(-5L, RangesKt.coerceInInternal(-9L, -5L, 10L));
        // A minimum above the maximum is rejected, and the message names both bounds.
        IllegalArgumentException e = assertThrows(IllegalArgumentException.class, () -> RangesKt.coerceInInternal(1, 5, 4));
        assertEquals("Cannot coerce value to an empty range: maximum 4 is less than minimum 5.", e.getMessage());
    }

    @Test
    public void stepsMustBeUsable() {
        // step needs a positive value, while fromClosedRange and LongProgression accept any
        // non-zero step. The lowest int and long are rejected as well, since negating them
        // overflows back to themselves.
        IllegalArgumentException e = assertThrows(IllegalArgumentException.class, () -> RangesKt.stepInternal(new IntRange(1, 5), 0));
        assertEquals("Step must be positive, was: 0.", e.getMessage());
        e = assertThrows(IllegalArgumentException.class, () -> IntProgression.Companion.fromClosedRange(1, 5, 0));
        assertEquals("Step must be non-zero.", e.getMessage());
        assertThrows(IllegalArgumentException.class, () -> IntProgression.Companion.fromClosedRange(1, 5, Integer.MIN_VALUE));
        e = assertThrows(IllegalArgumentException.class, () -> new LongProgression(1L, 5L, 0L) { });
        assertEquals("Step must be non-zero.", e.getMessage());
        assertThrows(IllegalArgumentException.class, () -> new LongProgression(1L, 5L, Long.MIN_VALUE) { });
    }
}
