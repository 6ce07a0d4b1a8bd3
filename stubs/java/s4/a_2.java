// Stand-in (smallest type that compiles) for a library internal under its obfuscated name, reached
// only by dead kinds of the R8-merged lambda classes in app.actions; nothing in the app builds them.
package s4;

public class a_2 {
    public static Object b(int priority) {
        return priority;
    }
}
