// Stand-in (smallest type that compiles) for a library internal under its obfuscated name, reached
// only by dead kinds of the R8-merged lambda classes in app.actions; nothing in the app builds them.
package q8;

import java.nio.charset.Charset;

public class a0_2 {
    public static final Charset a = Charset.forName("UTF-8");
}
