/*
 * Single-method contract for a component that can report its current value as a string.
 */
package app.card;

public interface ValueProvider {
    String getValue();
}
