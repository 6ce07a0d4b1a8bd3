/*
 * Read-only multimap backed by an immutable map from each key to an immutable collection of its
 * values. The total value count is passed in by the creator, not worked out from the map.
 * Iteration walks the map's collections one after another through MultimapValueIterator. Mutation
 * and the base class's lazy view factories are blocked by exceptions, so only the ready-made map
 * serves as the map view.
 */
package collect.internal;

import java.io.Serializable;
import java.util.Collection;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.checkerframework.checker.nullness.compatqual.NullableDecl;

public abstract class FrozenMultimap<K, V> extends MultimapBase<K, V> implements Serializable {
    public final transient ImmutableMapBase<K, ? extends ImmutableCollectionBase<V>> map;
    /**
     * Count of all values across all keys, returned as is by size(); the constructor's caller must
     * keep it in line with the map.
     */
    public final transient int size;

    public static class Builder<K, V> {
        public Map<K, Collection<V>> map = new LinkedMap<>();
    }

    public FrozenMultimap(ImmutableMapBase<K, ? extends ImmutableCollectionBase<V>> immutableMapBase, int size) {
        this.map = immutableMapBase;
        this.size = size;
    }

    @Override
    public Map asMap() {
        // Hands out the backing immutable map itself, which is why createAsMap is never needed.
        return this.map;
    }

    @Override
    public Map<K, Collection<V>> createAsMap() {
        throw new AssertionError("should never be called");
    }

    @Override
    public Iterator createEntryIterator() {
        return new MultimapValueIterator(this);
    }

    @Override
    public Set<K> createKeySet() {
        throw new AssertionError("unreachable");
    }

    @Override
    @Deprecated
    public void clear() {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean containsKey(@NullableDecl Object obj) {
        // Null keys are answered false here without reaching the base lookup.
        return obj != null && super.containsKey(obj);
    }

    @Override
    public int size() {
        return this.size;
    }
}
