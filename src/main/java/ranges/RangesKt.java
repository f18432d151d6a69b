/*
 * Public entry points that forward each call unchanged to the package-private RangesKtBase; each
 * static method here hides the static method with the same signature that this class inherits.
 */
package ranges;

public abstract class RangesKt
extends RangesKtBase {
    public static int maxOfInternal(int first, int second) {
        return RangesKtBase.maxOfInternal(first, second);
    }

    public static int minOfInternal(int first, int second) {
        return RangesKtBase.minOfInternal(first, second);
    }

    public static long minOfInternal(long first, long second) {
        return RangesKtBase.minOfInternal(first, second);
    }

    public static int coerceInInternal(int value, int minimum, int maximum) {
        return RangesKtBase.coerceInInternal(value, minimum, maximum);
    }

    public static long coerceInInternal(long value, long minimum, long maximum) {
        return RangesKtBase.coerceInInternal(value, minimum, maximum);
    }

    /**
     * Descending with step -1, e.g. 5 down to 2 yields 5, 4, 3, 2.
     */
    public static IntProgression downToInternal(int from, int to) {
        return RangesKtBase.downToInternal(from, to);
    }

    public static IntProgression stepInternal(IntProgression progression, int step) {
        return RangesKtBase.stepInternal(progression, step);
    }

    /**
     * The end is exclusive, e.g. 0 until 3 is 0..2.
     */
    public static IntRange untilInternal(int from, int to) {
        return RangesKtBase.untilInternal(from, to);
    }
}
