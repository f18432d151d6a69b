/*
 * Closed int range with step 1 that adds value equality, hashing, membership and first..last text
 * to IntProgression; the shared empty instance is 1..0, returned by both getEmpty and
 * Companion.empty.
 */
package ranges;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class IntRange
extends IntProgression {
    public static final Companion Companion = new Companion(null);
    private static final IntRange EMPTY = new IntRange(1, 0);

    @Override
    public boolean equals(Object other) {
        if (!(other instanceof IntRange)) {
            return false;
        }
        boolean equal;
        // Any two empty ranges count as equal whatever their bounds, e.g. 5..2 equals 1..0;
        // otherwise both ends must match.
        if (!(this.isEmpty() && ((IntRange)other).isEmpty()) && (this.getFirst() != ((IntRange)other).getFirst() || this.getLast() != ((IntRange)other).getLast())) {
            equal = false;
        } else {
            equal = true;
        }
        return equal;
    }

    public IntRange(int start, int endInclusive) {
        super(start, endInclusive, 1);
    }

    public static final IntRange getEmpty() {
        return EMPTY;
    }

    @Override
    public int hashCode() {
        // Every empty range hashes to -1 to stay consistent with equals; 2..3 hashes to 2 * 31 + 3
        // = 65.
        return this.isEmpty() ? -1 : this.getFirst() * 31 + this.getLast();
    }

    @Override
    public boolean isEmpty() {
        return this.getFirst() > this.getLast();
    }

    public boolean contains(int value) {
        // Both bounds are inclusive, so 1..3 contains 1 and 3 but not 4.
        return this.getFirst() <= value && value <= this.getLast();
    }

    public Integer getLastBoxed() {
        return this.getLast();
    }

    public Integer getFirstBoxed() {
        return this.getFirst();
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

        public final IntRange empty() {
            return IntRange.getEmpty();
        }
    }
}
