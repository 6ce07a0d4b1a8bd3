/*
 * Single-method interface that supplies an object on demand through getValue.
 */
package push.util;

public interface ValueSource {
    Object getValue();
}
