package collect.internal;

import java.util.AbstractCollection;

/** Stand-in for a Guava collection internal that the Guava copies in collect.internal (no caller) use; Guava's ImmutableCollection (package-private constructor there). */
public abstract class ImmutableCollectionBase<E> extends AbstractCollection<E> {

    public abstract boolean isPartialView();

    public abstract UnmodifiableIterator<E> singletonIterator();

    @Override
    public java.util.Iterator<E> iterator() {
        return singletonIterator();
    }

    public ImmutableListBase<E> asList() {
        return ImmutableListBase.fromArray(toArray());
    }

    public int copyIntoArray(Object[] dst, int offset) {
        for (E element : this) {
            dst[offset++] = element;
        }
        return offset;
    }
}
