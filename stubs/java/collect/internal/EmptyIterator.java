package collect.internal;

import java.util.NoSuchElementException;

/** Stand-in for a Guava collection internal that the Guava copies in collect.internal (no caller) use; the iterator of Guava's Iterators.emptyIterator. */
final class EmptyIterator extends UnmodifiableIterator<Object> {
    static final EmptyIterator INSTANCE = new EmptyIterator();

    @Override
    public boolean hasNext() {
        return false;
    }

    @Override
    public Object next() {
        throw new NoSuchElementException();
    }
}
