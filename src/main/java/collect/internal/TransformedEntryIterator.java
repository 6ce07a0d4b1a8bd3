/*
 * Iterator adapter over a delegate that yields Map.Entry objects; it returns each entry's value
 * and passes hasNext and remove straight to the delegate.
 */
package collect.internal;

import java.util.Iterator;
import java.util.Map;
import java.util.Objects;

public abstract class TransformedEntryIterator<F, T> implements Iterator<T> {
    public final Iterator<? extends F> delegate;

    public TransformedEntryIterator(Iterator<? extends F> it) {
        // Fails at construction time if the delegate is null.
        Objects.requireNonNull(it);
        this.delegate = it;
    }

    @Override // java.util.Iterator
    public final boolean hasNext() {
        return this.delegate.hasNext();
    }

    // The delegate yields map entries; only their values are returned.
    @Override // java.util.Iterator
    public final T next() {
        return (T) ((Map.Entry) this.delegate.next()).getValue();
    }

    @Override // java.util.Iterator
    public final void remove() {
        // Removal, and whether it is supported, is up to the delegate.
        this.delegate.remove();
    }
}
