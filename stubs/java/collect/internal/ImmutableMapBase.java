package collect.internal;

import java.util.AbstractMap;

/** Stand-in for a Guava collection internal that the Guava copies in collect.internal (no caller) use; Guava's ImmutableMap, whose values are an immutable collection. */
public abstract class ImmutableMapBase<K, V> extends AbstractMap<K, V> {

    @Override
    public abstract ImmutableCollectionBase<V> values();
}
