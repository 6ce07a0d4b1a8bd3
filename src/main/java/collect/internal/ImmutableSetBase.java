/*
 * Base for immutable hash sets, with factories that remove duplicates and choose between an empty
 * set, a one-element set and a hash-table set. construct fills an open-addressing table by linear
 * probing, moves each unique element to the front of the input array, and sums the hash codes so
 * the set hash is known without a second pass. It also shrinks the table when duplicates leave it
 * oversized and trims the element array when it is mostly empty. Equality can stop early by
 * comparing cached hash codes.
 */
package collect.internal;

import com.google.errorprone.annotations.concurrent.LazyInit;
import com.google.j2objc.annotations.RetainedWith;

import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.Set;
import java.util.SortedSet;

import org.checkerframework.checker.nullness.compatqual.NullableDecl;

import com.google.common.base.Preconditions;

public abstract class ImmutableSetBase<E> extends ImmutableCollectionBase<E> implements Set<E> {
    /**
     * 2^30, the largest power of two an int can hold, used as the table size cap.
     */
    private static final int MAX_TABLE_SIZE = 1073741824;

    public static final int ZERO;

    /**
     * Filled on the first asList() call, then returned by each later call.
     */
    @LazyInit
    @NullableDecl
    @RetainedWith
    public transient ImmutableListBase<E> asListCache;

    static {
        ZERO = 0;
    }

    /**
     * Returns the smallest power of two that keeps the load at or below 0.7. Example: 5 gives 8,
     * since 8*0.7=5.6≥5; 6 gives 16, since 5.6<6. From the threshold up it returns the cap, or
     * throws IllegalArgumentException once max reaches 2^30.
     */
    public static int chooseTableSize(int setSize) {
        int max = Math.max(setSize, 2);
        if (max < 751619276) {
            int highestOneBit = Integer.highestOneBit(max - 1) << 1;
            while (highestOneBit * 0.7d < ((double) max)) {
                highestOneBit <<= 1;
            }
            return highestOneBit;
        }
        Preconditions.checkArgument(max < MAX_TABLE_SIZE, "collection too large");
        return MAX_TABLE_SIZE;
    }

    /**
     * Overwrites the first count slots of elements with the unique elements in first-seen order
     * and nulls the rest, so the caller's array is changed.
     */
    public static <E> ImmutableSetBase<E> construct(int count, Object... elements) {
        Object[] uniqueElements;
        if (count == 0) {
            return (ImmutableSetBase<E>) RegularImmutableSet.EMPTY;
        }
        if (count == 1) {
            return new SingleElementSet(elements[0]);
        }
        int tableSize = chooseTableSize(count);
        Object[] hashTable = new Object[tableSize];
        int mask = tableSize - 1;
        int hashCodeSum = 0;
        int uniqueCount = 0;
        for (int index = 0; index < count; index++) {
            Object element = elements[index];
            Checks.checkElementNotNull(element, index);
            int hashCode = element.hashCode();
            // Hashes are mixed before masking, so the slot does not depend on the low bits of
            // hashCode alone.
            int hash = Hashing.mix(hashCode);
            // Linear probing until a free slot or an equal element is found.
            while (true) {
                int slot = hash & mask;
                Object existing = hashTable[slot];
                if (existing == null) {
                    // uniqueCount never passes index, so writing back into elements cannot
                    // overwrite an element not yet read.
                    elements[uniqueCount] = element;
                    hashTable[slot] = element;
                    // Only unique elements add to the sum, so duplicates do not change the set
                    // hash.
                    hashCodeSum += hashCode;
                    uniqueCount++;
                    break;
                }
                if (existing.equals(element)) {
                    break;
                }
                hash++;
            }
        }
        Arrays.fill(elements, uniqueCount, count, (Object) null);
        // Duplicates can reduce the input to one element; the known hash code is passed along so
        // the one-element set need not compute it.
        if (uniqueCount == 1) {
            return new SingleElementSet(elements[0], hashCodeSum);
        }
        // Rebuilds with a right-sized table when, after dedup, the needed size is below half of
        // the current one; the compacted array is reused as input.
        if (chooseTableSize(uniqueCount) < tableSize / 2) {
            return construct(uniqueCount, elements);
        }
        int length = elements.length;
        // Copies only when fewer than three quarters of the slots are used; for length 8 the limit
        // is 6, so 5 unique elements get a copy and 6 reuse the array.
        if (uniqueCount < (length >> 1) + (length >> 2)) {
            uniqueElements = Arrays.copyOf(elements, uniqueCount);
        } else {
            uniqueElements = elements;
        }
        return new RegularImmutableSet(uniqueElements, hashCodeSum, hashTable, mask, uniqueCount);
    }

    public static <E> ImmutableSetBase<E> copyOf(Collection<? extends E> collection) {
        // Returns an existing instance unchanged unless it is also a SortedSet or a partial view;
        // any other collection goes through toArray and construct.
        if (((collection instanceof ImmutableSetBase) && !(collection instanceof SortedSet)) && !((ImmutableSetBase) collection).isPartialView()) {
            return (ImmutableSetBase) collection;
        }
        Object[] array = collection.toArray();
        return construct(array.length, array);
    }

    public static <E> ImmutableSetBase<E> of(E e, E e1, E e2) {
        return construct(3, e, e1, e2);
    }

    @Override
    public ImmutableListBase<E> asList() {
        // No lock is taken, so concurrent first calls may each build a list.
        ImmutableListBase<E> immutableListBase = this.asListCache;
        if (immutableListBase != null) {
            return immutableListBase;
        }
        ImmutableListBase<E> createAsList = createAsList();
        this.asListCache = createAsList;
        return createAsList;
    }

    public ImmutableListBase<E> createAsList() {
        return ImmutableListBase.fromArray(toArray());
    }

    public boolean isHashCodeFast() {
        return this instanceof RegularImmutableSet;
    }

    @Override
    public boolean equals(@NullableDecl Object obj) {
        if (obj == this) {
            return true;
        }
        // Only when both sides can give their hash cheaply do differing codes prove inequality;
        // otherwise it falls back to a full element comparison.
        if ((obj instanceof ImmutableSetBase) && isHashCodeFast() && ((ImmutableSetBase) obj).isHashCodeFast() && hashCode() != obj.hashCode()) {
            return false;
        }
        return SetUtil.setEquals(this, obj);
    }

    @Override
    public int hashCode() {
        return SetUtil.setHashCode(this);
    }

    @Override // java.util.Set, java.util.Collection
    public Iterator<E> iterator() {
        // Defers to singletonIterator(), which each concrete set supplies.
        return singletonIterator();
    }
}
