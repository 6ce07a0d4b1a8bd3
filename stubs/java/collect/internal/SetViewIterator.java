package collect.internal;

import java.util.Iterator;

/** Stand-in for a Guava collection internal that the Guava copies in collect.internal (no caller) use; the iterator of Guava's Sets.intersection view: the first set's elements the second holds. */
final class SetViewIterator extends BaseIterator<Object> {
    private final Iterator<?> iterator;
    private final SetUtil.View view;

    SetViewIterator(SetUtil.View view) {
        this.view = view;
        this.iterator = view.set1.iterator();
    }

    @Override
    protected Object computeNext() {
        while (iterator.hasNext()) {
            Object element = iterator.next();
            if (view.set2.contains(element)) {
                return element;
            }
        }
        return endOfData();
    }
}
