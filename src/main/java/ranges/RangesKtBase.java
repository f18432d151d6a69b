/*
 * Static helpers that build int progressions and ranges and that clamp or compare numbers, with
 * the progressions built by IntProgression.Companion.fromClosedRange.
 */
package ranges;

import core.util.Preconditions;

abstract class RangesKtBase
extends RangeChecks {
    public static IntProgression stepInternal(IntProgression progression, int step) {
        Preconditions.requireNonNull(progression, "<this>");
        // The step argument is only a magnitude; e.g. 10 down to 1 stepped by 3 becomes
        // fromClosedRange(10, 1, -3), giving 10, 7, 4, 1.
        RangeChecks.checkStepIsPositive(step > 0, step);
        // keeps the direction of the original progression
        return IntProgression.Companion.fromClosedRange(progression.getFirst(), progression.getLast(), progression.getStep() > 0 ? step : -step);
    }

    public static IntRange untilInternal(int from, int to) {
        // to - 1 would wrap around at Integer.MIN_VALUE, and no int lies below it, so the shared
        // empty range is returned instead; 5 until 5 gives 5..4, which is also empty.
        if (to <= Integer.MIN_VALUE) {
            return IntRange.Companion.empty();
        }
        return new IntRange(from, to - 1);
    }

    public static int maxOfInternal(int first, int second) {
        // On a tie the first argument is returned.
        if (first >= second) {
            second = first;
        }
        return second;
    }

    public static int minOfInternal(int first, int second) {
        if (first > second) {
            first = second;
        }
        return first;
    }

    public static long minOfInternal(long first, long second) {
        long result = first;
        if (first > second) {
            result = second;
        }
        return result;
    }

    /**
     * An inverted pair of bounds is rejected before any clamping; e.g. 15 clamped to 0..10 gives
     * 10, and -3 gives 0.
     */
    public static int coerceInInternal(int value, int minimum, int maximum) {
        if (minimum > maximum) {
            throw new IllegalArgumentException("Cannot coerce value to an empty range: maximum " + maximum + " is less than minimum " + minimum + ".");
        }
        if (value < minimum) {
            return minimum;
        }
        int result = value;
        if (value > maximum) {
            result = maximum;
        }
        return result;
    }

    /**
     * Same clamping as the int version, applied to long values.
     */
    public static long coerceInInternal(long value, long minimum, long maximum) {
        if (minimum > maximum) {
            throw new IllegalArgumentException("Cannot coerce value to an empty range: maximum " + maximum + " is less than minimum " + minimum + ".");
        }
        if (value < minimum) {
            return minimum;
        }
        long result = value;
        if (value > maximum) {
            result = maximum;
        }
        return result;
    }

    public static IntProgression downToInternal(int from, int to) {
        // A step of -1 counts down, e.g. 5 to 2 yields 5, 4, 3, 2.
        return IntProgression.Companion.fromClosedRange(from, to, -1);
    }
}
