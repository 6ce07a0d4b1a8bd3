// Stand-in (smallest type that compiles) for a library internal under its obfuscated name, reached
// only by dead kinds of the R8-merged lambda classes in app.actions; nothing in the app builds them.
package app.events;

public class CustomViewClicks {
    public static int last = 0;

    public static void emit(int id) {
        last = id;
    }
}
