/*
 * Long counterpart of the int progression iterator: returns first, then first plus step and so on,
 * and ends after returning last, which must be a whole number of steps away from first.
 */
package ranges;

import java.util.NoSuchElementException;

import kotlin.collections.LongIterator;

public final class LongProgressionIterator extends LongIterator {
    private final long step;

    private final long finalElement;

    private boolean nextAvailable;

    private long next;

    public LongProgressionIterator(long first, long last, long step) {
        this.step = step;
        this.finalElement = last;
        this.nextAvailable = step > 0L ? first <= last : first >= last;
        // When the progression is empty, next is set to last, so the first nextLong call hits the
        // final-element branch and throws NoSuchElementException.
        this.next = this.nextAvailable ? first : last;
    }

    @Override
    public long nextLong() {
        long value = this.next;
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
