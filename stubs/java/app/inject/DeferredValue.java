// Stand-in (smallest type that compiles) for a library internal under an invented or obfuscated
// name, a supertype of the R8-merged lambda classes in app.actions reached only by their dead kinds.
package app.inject;

public class DeferredValue {
    public interface Handler<T> {
        default void handle(ValueProvider provider) {
        }
    }
}
