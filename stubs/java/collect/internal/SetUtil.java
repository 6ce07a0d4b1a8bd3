package collect.internal;

import java.util.AbstractSet;
import java.util.Iterator;
import java.util.Set;

/** Stand-in for a Guava collection internal that the Guava copies in collect.internal (no caller) use; Guava's Sets (setEquals, setHashCode, and the intersection SetView). */
final class SetUtil {
    private SetUtil() {
    }

    static boolean setEquals(Set<?> s, Object object) {
        if (s == object) {
            return true;
        }
        if (!(object instanceof Set)) {
            return false;
        }
        Set<?> o = (Set<?>) object;
        try {
            return s.size() == o.size() && s.containsAll(o);
        } catch (NullPointerException | ClassCastException ignored) {
            return false;
        }
    }

    static int setHashCode(Set<?> s) {
        int hashCode = 0;
        for (Object o : s) {
            hashCode += o != null ? o.hashCode() : 0;
        }
        return hashCode;
    }

    /** A view of two sets' intersection. */
    abstract static class View extends AbstractSet<Object> {
        final Set<?> set1;
        final Set<?> set2;

        View(Set<?> set1, Set<?> set2) {
            this.set1 = set1;
            this.set2 = set2;
        }

        /**
         * Guava's intersection view overrides contains as set1.contains and set2.contains; this
         * view inherits AbstractCollection.contains, which walks this iterator to the same answer.
         */
        @Override
        public Iterator<Object> iterator() {
            return new SetViewIterator(this);
        }

        @Override
        public int size() {
            int size = 0;
            for (Object o : set1) {
                if (set2.contains(o)) {
                    size++;
                }
            }
            return size;
        }
    }

    static final class ViewImpl extends View {
        ViewImpl(Set<?> set1, Set<?> set2) {
            super(set1, set2);
        }
    }
}
