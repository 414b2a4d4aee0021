package app.range;

import java.util.NoSuchElementException;
import java.util.PrimitiveIterator;

/**
 * An iterator over a progression of values of type `Int`.
 * @property step the number by which the value is incremented on each step.
 */
public final class IntRangeIterator implements PrimitiveIterator.OfInt {
    private final int step;
    private final int last;

    private boolean hasNextValue;
    private int next;

    public IntRangeIterator(int first, int last, int step) {
        this.step = step;
        this.last = last;
        // Empty when step points away from last. A step of 0 is treated like a negative step.
        this.hasNextValue = this.step > 0 ? first <= last : first >= last;
        // When empty, next is set to last so that nextInt throws.
        this.next = hasNextValue ? first : last;
    }

    @Override
    public boolean hasNext() {
        return hasNextValue;
    }

    @Override
    public int nextInt() {
        int value = next;
        // Iteration ends only by landing exactly on last. For example, first 1, last 7, step 3
        // yields 1, 4, 7.
        if (value == last) {
            if (!hasNextValue) throw new NoSuchElementException();
            hasNextValue = false;
        } else {
            next += step;
        }
        return value;
    }
}
