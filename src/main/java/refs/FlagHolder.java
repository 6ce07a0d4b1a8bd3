/*
 * Lets a listener or lambda write a boolean the caller reads afterwards.
 */
package refs;

/** A mutable boolean handed to a listener that sets it. */
public final class FlagHolder {
    public boolean value;
}
