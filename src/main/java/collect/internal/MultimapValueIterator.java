/*
 * Flattens a FrozenMultimap into one run of values by walking its value collections in order and
 * iterating each in turn.
 */
package collect.internal;

import java.util.Iterator;

public class MultimapValueIterator extends UnmodifiableIterator<Object> {
    public Iterator<? extends ImmutableCollectionBase<Object>> collectionIterator;
    public Iterator<Object> valueIterator;

    public MultimapValueIterator(FrozenMultimap multimapBase) {
        this.collectionIterator = multimapBase.map.values().singletonIterator();
        // Starting empty makes the first next() pull the first collection.
        this.valueIterator = EmptyIterator.INSTANCE;
    }

    @Override // java.util.Iterator
    public boolean hasNext() {
        // True while the current collection has values or any collection remains.
        return this.valueIterator.hasNext() || this.collectionIterator.hasNext();
    }

    @Override // java.util.Iterator
    public Object next() {
        if (!this.valueIterator.hasNext()) {
            // Switches to the next collection only when the current one is used up.
            this.valueIterator = this.collectionIterator.next().singletonIterator();
        }
        return this.valueIterator.next();
    }
}
