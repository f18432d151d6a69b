package core.util;

/**
 * Static convenience methods that help a method or constructor check whether it was invoked
 * correctly (that is, whether its <i>preconditions</i> were met).
 *
 * <p>If the precondition is judged to have failed, these methods throw
 * {@link IllegalArgumentException} or {@link NullPointerException}.
 */
public abstract class Preconditions {

  /**
   * Ensures that an object reference passed as a parameter to the calling method is not null.
   *
   * @param reference an object reference
   * @return the non-null reference that was validated
   * @throws NullPointerException if {@code reference} is null
   */
  public static Object checkNotNull(Object reference) {
    // Returns Object, so callers must cast the result back to its own type.
    if (reference == null) {
      throw new NullPointerException();
    }
    return reference;
  }

  /**
   * Ensures that {@code args} specifies the correct arguments for a function call.
   *
   * @param expression a boolean expression
   * @throws IllegalArgumentException if {@code expression} is false
   */
  public static void checkArgument(boolean expression) {
    if (!expression) {
      // The exception carries no message.
      throw new IllegalArgumentException();
    }
  }

  /**
   * Check if a value is non-negative, throwing an exception if it is not.
   *
   * @param value a value
   * @return the value
   * @throws IllegalArgumentException if {@code value} is negative
   */
  public static int checkNonNegative(int value) {
    // Zero passes; only values below zero throw.
    if (value < 0) {
      throw new IllegalArgumentException();
    }
    return value;
  }

  /**
   * Ensures that an object reference passed as a parameter to the calling method is not null.
   *
   * @param reference an object reference
   * @param errorMessage the exception message to use if the check fails
   * @return the non-null reference that was validated
   * @throws NullPointerException if {@code reference} is null
   */
  public static Object requireNonNull(Object reference, Object errorMessage) {
    if (reference == null) {
      // The message is converted only on failure. A null errorMessage yields the text "null".
      throw new NullPointerException(String.valueOf(errorMessage));
    }
    return reference;
  }
}
