/*
 * An immutable arithmetic sequence of ints from first to last in steps of step, iterated through
 * IntProgressionIterator. The constructor rejects a zero or Integer.MIN_VALUE step and narrows
 * endInclusive to the last element actually reached, so first, last and step fully describe the
 * sequence. Companion.fromClosedRange is a factory that forwards to the constructor.
 */
package ranges;

import kotlin.collections.IntIterator;
import kotlin.internal.ProgressionUtilKt;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.markers.KMappedMarker;

/**
 * Int counterpart of LongProgression: first, the last element reachable from it in whole steps,
 * and a non-zero step whose sign gives the direction.
 */
public class IntProgression
implements Iterable,
KMappedMarker {
    public static final Companion Companion = new Companion(null);
    private final int first;
    private final int last;
    private final int step;

    public IntProgression(int start, int endInclusive, int step) {
        if (step == 0) {
            throw new IllegalArgumentException("Step must be non-zero.");
        }
        // Integer.MIN_VALUE is rejected because negating it overflows back to itself.
        if (step == Integer.MIN_VALUE) {
            throw new IllegalArgumentException("Step must be greater than Int.MIN_VALUE to avoid overflow on negation.");
        }
        this.first = start;
        // Example: start 10, end 1, step -4 gives the elements 10, 6 and 2, so last is 2 rather
        // than 1.
        this.last = ProgressionUtilKt.getProgressionLastElement(start, endInclusive, step);
        this.step = step;
    }

    public final int getFirst() {
        return this.first;
    }

    public final int getLast() {
        return this.last;
    }

    public final int getStep() {
        return this.step;
    }

    public boolean isEmpty() {
        // Empty when last lies behind first in the step's direction. For example, 5 down to 9 with
        // step -1 keeps last at 9 and is empty, while first equal to last holds exactly one
        // element.
        return this.step > 0 ? this.first > this.last : this.first < this.last;
    }

    @Override
    public IntIterator iterator() {
        return new IntProgressionIterator(this.first, this.last, this.step);
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker constructorMarker) {
            this();
        }

        /**
         * The last element is the one reachable from rangeStart in whole steps, so 1..10 step 4
         * ends at 9.
         */
        public final IntProgression fromClosedRange(int rangeStart, int rangeEnd, int step) {
            return new IntProgression(rangeStart, rangeEnd, step);
        }
    }
}
