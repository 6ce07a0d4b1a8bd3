// Stand-in (smallest type that compiles) for a library internal under its obfuscated name, reached
// only by dead kinds of the R8-merged lambda classes in app.actions; nothing in the app builds them.
package m1;

public interface a_2 {
    default Object m0() {
        return null;
    }

    default Object s0() {
        return null;
    }
}
