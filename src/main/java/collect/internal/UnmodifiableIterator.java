/*
 * Base for iterators that block removal, leaving only hasNext and next to subclasses.
 */
package collect.internal;

import java.util.Iterator;

public abstract class UnmodifiableIterator<E> implements Iterator<E> {
    @Override // java.util.Iterator
    @Deprecated
    public final void remove() {
        throw new UnsupportedOperationException();
    }
}
