/*
 * Immutable set holding exactly one element, with its hash code computed lazily or given by
 * ImmutableSetBase.construct.
 */
package collect.internal;

import com.google.errorprone.annotations.concurrent.LazyInit;

import java.util.Iterator;
import java.util.Objects;

public final class SingleElementSet<E> extends ImmutableSetBase<E> {
    public final transient E element;

    @LazyInit
    public transient int cachedHashCode;

    public SingleElementSet(E e) {
        Objects.requireNonNull(e);
        this.element = e;
    }

    /**
     * No null check here: construct has already checked the element and passes its hash sum, which
     * for one element equals its hash code.
     */
    public SingleElementSet(E e, int hashCode) {
        this.element = e;
        this.cachedHashCode = hashCode;
    }

    @Override // java.util.Collection
    public int size() {
        return 1;
    }

    @Override
    public boolean isPartialView() {
        return false;
    }

    @Override
    public int copyIntoArray(Object[] dst, int offset) {
        dst[offset] = this.element;
        return offset + 1;
    }

    @Override // java.util.Collection
    public boolean contains(Object o) {
        return this.element.equals(o);
    }

    @Override
    public UnmodifiableIterator<E> singletonIterator() {
        return (UnmodifiableIterator<E>) new SingletonIterator(this.element);
    }

    @Override
    public boolean isHashCodeFast() {
        // Reports fast only after a non-zero hash has been cached, which limits the shortcut in
        // ImmutableSetBase.equals.
        return this.cachedHashCode != 0;
    }

    @Override
    public final int hashCode() {
        int code = this.cachedHashCode;
        if (code == 0) {
            int hashCode = this.element.hashCode();
            this.cachedHashCode = hashCode;
            return hashCode;
        }
        return code;
    }

    @Override // java.util.Set, java.util.Collection
    public Iterator iterator() {
        return singletonIterator();
    }

    @Override
    public ImmutableListBase<E> createAsList() {
        return ImmutableListBase.of(this.element);
    }

    @Override // java.lang.Object
    public String toString() {
        StringBuilder builder = new StringBuilder().append('[');
        builder.append(this.element.toString());
        builder.append(']');
        return builder.toString();
    }
}
