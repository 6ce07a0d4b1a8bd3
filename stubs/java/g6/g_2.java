// Stand-in (smallest type that compiles) for a library internal under its obfuscated name, a
// supertype of the R8-merged lambda classes in app.actions reached only by their dead kinds.
package g6;

public interface g_2 {
    default String f(Object obj) {
        return "";
    }

    default void a(Object obj) {
    }
}
