/*
 * Throws IllegalArgumentException, naming the offending step, whenever the caller's positivity
 * test is false.
 */
package ranges;

/**
 * Argument checks shared by the range builders.
 */
abstract class RangeChecks {
    public static void checkStepIsPositive(boolean isPositive, Number step) {
        if (!isPositive) {
            throw new IllegalArgumentException("Step must be positive, was: " + step + ".");
        }
    }
}
