// Stand-in (smallest type that compiles) for a library internal under its obfuscated name, a
// supertype of the R8-merged lambda classes in app.actions reached only by their dead kinds.
package z4;

import android.net.Uri;
import java.util.Map;

public class m_2 {
    public static i_2[] a(n_2 factory, Uri uri, Map map) {
        return factory.d();
    }
}
