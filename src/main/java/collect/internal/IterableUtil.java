/*
 * Returns the first element of a set view, or the given default when the view is empty.
 */
package collect.internal;

import org.checkerframework.checker.nullness.compatqual.NullableDecl;

public final class IterableUtil {
    @NullableDecl
    public static <T> T getFirstOrDefault(Iterable<? extends T> iterable, @NullableDecl T defaultValue) {
        // The parameter is cast to SetUtil.ViewImpl, so any other Iterable throws
        // ClassCastException.
        SetUtil.View view = (SetUtil.ViewImpl) iterable;
        BaseIterator<Object> it = new SetViewIterator(view);
        return it.hasNext() ? (T) it.next() : defaultValue;
    }
}
