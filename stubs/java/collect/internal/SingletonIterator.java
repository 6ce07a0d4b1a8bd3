package collect.internal;

import java.util.NoSuchElementException;

/** Stand-in for a Guava collection internal that the Guava copies in collect.internal (no caller) use; the iterator of Guava's Iterators.singletonIterator. */
final class SingletonIterator<E> extends UnmodifiableIterator<E> {
    private final E value;
    private boolean done;

    SingletonIterator(E value) {
        this.value = value;
    }

    @Override
    public boolean hasNext() {
        return !done;
    }

    @Override
    public E next() {
        if (done) {
            throw new NoSuchElementException();
        }
        done = true;
        return value;
    }
}
