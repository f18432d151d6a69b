/*
 * Base for long progressions: the constructor rejects a zero step and a step of Long.MIN_VALUE
 * before storing first, last and step, and iterator hands those three values to a new
 * LongProgressionIterator, which walks from first and stops on an exact match with last.
 */
package ranges;

import kotlin.jvm.internal.DefaultConstructorMarker;

import kotlin.collections.LongIterator;

import kotlin.jvm.internal.markers.KMappedMarker;

import kotlin.internal.ProgressionUtilKt;

public abstract class LongProgression
implements Iterable,
KMappedMarker {
    public static final Companion Companion = new Companion(null);
    private final long first;
    private final long last;
    private final long step;

    public LongProgression(long start, long endInclusive, long step) {
        if (step != 0L) {
            // Long.MIN_VALUE is refused because negating it overflows back to Long.MIN_VALUE
            // itself.
            if (step != Long.MIN_VALUE) {
                this.first = start;
                // last is what ProgressionUtilKt.getProgressionLastElement returns, not endInclusive as given.
                // The iterator stops only on an exact match with it.
                this.last = ProgressionUtilKt.getProgressionLastElement(start, endInclusive, step);
                this.step = step;
                return;
            }
            throw new IllegalArgumentException("Step must be greater than Long.MIN_VALUE to avoid overflow on negation.");
        }
        throw new IllegalArgumentException("Step must be non-zero.");
    }

    public final long getFirst() {
        return this.first;
    }

    public final long getLast() {
        return this.last;
    }

    @Override
    public LongIterator iterator() {
        // Each call builds a fresh iterator, so the same progression can be walked any number of
        // times.
        return new LongProgressionIterator(this.first, this.last, this.step);
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker constructorMarker) {
            this();
        }
    }
}
