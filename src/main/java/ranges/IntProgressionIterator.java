/*
 * Walks an int progression from first toward last by step, handing out values through nextInt
 * until it has returned last itself; last must be an exact number of steps from first, because the
 * walk ends only on equality with it.
 */
package ranges;

import java.util.NoSuchElementException;

import kotlin.collections.IntIterator;

public final class IntProgressionIterator extends IntIterator {
    private final int step;

    private final int finalElement;

    private boolean nextAvailable;

    private int next;

    public IntProgressionIterator(int first, int last, int step) {
        this.step = step;
        this.finalElement = last;
        // Empty when step points away from last, e.g. first 5, last 1, step 1; in that case next
        // is set to last, so the first nextInt call takes the final-element branch and throws.
        this.nextAvailable = step > 0 ? first <= last : first >= last;
        this.next = this.nextAvailable ? first : last;
    }

    @Override
    public int nextInt() {
        int value = this.next;
        if (value == this.finalElement) {
            if (this.nextAvailable) {
                this.nextAvailable = false;
                return value;
            }
            throw new NoSuchElementException();
        }
        this.next = value + this.step;
        return value;
    }

    @Override
    public boolean hasNext() {
        return this.nextAvailable;
    }
}
