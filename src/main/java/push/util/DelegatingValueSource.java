/*
 * ValueProvider that forwards get to a delegate set later through the public field, and throws
 * IllegalStateException while that field is unset.
 */
package push.util;

public final class DelegatingValueSource implements ValueProvider {
    public ValueProvider delegate;

    @Override
    public final Object get() {
        ValueProvider delegate = this.delegate;
        if (delegate == null) {
            throw new IllegalStateException();
        }
        return delegate.get();
    }
}
