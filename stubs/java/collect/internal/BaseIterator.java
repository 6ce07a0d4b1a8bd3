package collect.internal;

import java.util.NoSuchElementException;

/** Stand-in for a Guava collection internal that the Guava copies in collect.internal (no caller) use; Guava's AbstractIterator: computeNext gives each element, endOfData ends. */
public abstract class BaseIterator<T> extends UnmodifiableIterator<T> {
    private T next;
    private int state; // 0 not ready, 1 ready, 2 done

    protected abstract T computeNext();

    protected final T endOfData() {
        state = 2;
        return null;
    }

    @Override
    public final boolean hasNext() {
        if (state == 0) {
            // Unlike Guava, a throwing computeNext leaves state 0; hasNext retries instead of
            // throwing IllegalStateException.
            next = computeNext();
            if (state != 2) {
                state = 1;
            }
        }
        return state == 1;
    }

    @Override
    public final T next() {
        if (!hasNext()) {
            throw new NoSuchElementException();
        }
        state = 0;
        return next;
    }
}
