package collect.internal;

import java.util.Collection;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/** Stand-in for a Guava collection internal that the Guava copies in collect.internal (no caller) use; Guava's AbstractMultimap. */
public abstract class MultimapBase<K, V> {

    /**
     * Guava's AbstractMultimap implements this, caching createAsMap's result; here it's abstract.
     */
    public abstract Map<K, Collection<V>> asMap();

    public abstract Map<K, Collection<V>> createAsMap();

    public abstract Iterator createEntryIterator();

    public abstract Set<K> createKeySet();

    public abstract void clear();

    public abstract int size();

    public boolean containsKey(Object key) {
        return asMap().containsKey(key);
    }
}
