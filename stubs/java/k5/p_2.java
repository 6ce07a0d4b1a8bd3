// Stand-in (smallest type that compiles) for a library internal under its obfuscated name, a
// supertype of the R8-merged lambda classes in app.actions reached only by their dead kinds.
package k5;

import java.util.regex.Pattern;

public class p_2 {
    public static final Pattern a = Pattern.compile("^\\\\D?(\\\\d+)$");

    public interface g_2 {
        default int g(Object obj) {
            return 0;
        }
    }
}
