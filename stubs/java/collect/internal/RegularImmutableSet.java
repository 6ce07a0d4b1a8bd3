package collect.internal;

/** Stand-in for a Guava collection internal that the Guava copies in collect.internal (no caller) use; Guava's RegularImmutableSet (open-addressed hash table of distinct elements). */
public final class RegularImmutableSet<E> extends ImmutableSetBase<E> {
    public static final RegularImmutableSet<Object> EMPTY = new RegularImmutableSet<>(new Object[0], 0, null, 0, 0);

    private final Object[] elements;
    private final int hashCode;
    private final Object[] table;
    private final int mask;
    private final int size;

    public RegularImmutableSet(Object[] elements, int hashCode, Object[] table, int mask, int size) {
        this.elements = elements;
        this.hashCode = hashCode;
        this.table = table;
        this.mask = mask;
        this.size = size;
    }

    @Override
    public boolean contains(Object target) {
        if (target == null || table == null) {
            return false;
        }
        for (int i = Hashing.mix(target.hashCode()); ; i++) {
            Object candidate = table[i & mask];
            if (candidate == null) {
                return false;
            }
            if (candidate.equals(target)) {
                return true;
            }
        }
    }

    @Override
    public int size() {
        return size;
    }

    @Override
    public boolean isPartialView() {
        return false;
    }

    @Override
    @SuppressWarnings("unchecked")
    public UnmodifiableIterator<E> singletonIterator() {
        // Guava iterates the element array without copying; here each call copies it twice, by
        // copyOf and then fromArray's clone.
        return ((ImmutableListBase<E>) ImmutableListBase.fromArray(java.util.Arrays.copyOf(elements, size))).singletonIterator();
    }

    @Override
    public int hashCode() {
        return hashCode;
    }
}
