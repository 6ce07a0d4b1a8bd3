// Stand-in (smallest type that compiles) for a library internal under its obfuscated name, a
// supertype of the R8-merged lambda classes in app.actions reached only by their dead kinds.
package y7;

public interface g_2 {
    default boolean matches(Object obj) {
        return false;
    }
}
