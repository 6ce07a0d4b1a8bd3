package collect.internal;

/** Stand-in for a Guava collection internal that the Guava copies in collect.internal (no caller) use; Guava's ImmutableList over an array. */
public final class ImmutableListBase<E> extends ImmutableCollectionBase<E> {
    private final Object[] elements;

    private ImmutableListBase(Object[] elements) {
        this.elements = elements;
    }

    public static <E> ImmutableListBase<E> fromArray(Object[] elements) {
        return new ImmutableListBase<>(elements.clone());
    }

    /**
     * Guava's ImmutableList.of throws NullPointerException on a null element; this stub stores it.
     */
    public static <E> ImmutableListBase<E> of(E element) {
        return new ImmutableListBase<>(new Object[] {element});
    }

    @SuppressWarnings("unchecked")
    public E get(int index) {
        return (E) elements[index];
    }

    @Override
    public int size() {
        return elements.length;
    }

    @Override
    public boolean isPartialView() {
        return false;
    }

    @Override
    public UnmodifiableIterator<E> singletonIterator() {
        return new UnmodifiableIterator<E>() {
            private int next;

            @Override
            public boolean hasNext() {
                return next < elements.length;
            }

            @Override
            public E next() {
                if (next >= elements.length) {
                    throw new java.util.NoSuchElementException();
                }
                return get(next++);
            }
        };
    }
}
