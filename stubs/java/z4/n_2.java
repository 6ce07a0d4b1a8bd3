// Stand-in (smallest type that compiles) for a library internal under its obfuscated name, a
// supertype of the R8-merged lambda classes in app.actions reached only by their dead kinds.
package z4;

import android.net.Uri;
import java.util.Map;

public interface n_2 {
    default i_2[] d() {
        return new i_2[0];
    }

    default i_2[] h(Uri uri, Map map) {
        return d();
    }
}
