/*
 * Closed long range with step 1, giving value equality under which all empty ranges match, a hash
 * consistent with that equality, inclusive membership and first..last text.
 */
package ranges;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class LongRange
extends LongProgression {
    public static final Companion Companion = new Companion(null);
    private static final LongRange EMPTY = new LongRange(1L, 0L);

    public LongRange(long start, long endInclusive) {
        super(start, endInclusive, 1L);
    }

    @Override
    public boolean equals(Object other) {
        if (!(other instanceof LongRange)) {
            return false;
        }
        boolean equal;
        // Empty ranges compare equal regardless of their bounds.
        if (!(this.isEmpty() && ((LongRange)other).isEmpty()) && (this.getFirst() != ((LongRange)other).getFirst() || this.getLast() != ((LongRange)other).getLast())) {
            equal = false;
        } else {
            equal = true;
        }
        return equal;
    }

    @Override
    public int hashCode() {
        // Each bound is folded to 32 bits by xoring its high and low halves, and the two results
        // are combined as 31 * first + last; 0..1 gives 1, and every empty range gives -1.
        return this.isEmpty() ? -1 : (int)(31 * (this.getFirst() ^ this.getFirst() >>> 32) + (this.getLast() ^ this.getLast() >>> 32));
    }

    public boolean isEmpty() {
        return this.getFirst() > this.getLast();
    }

    public boolean contains(long value) {
        // Inclusive at both ends.
        return this.getFirst() <= value && value <= this.getLast();
    }

    @Override
    public String toString() {
        return this.getFirst() + ".." + this.getLast();
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker constructorMarker) {
            this();
        }
    }
}
