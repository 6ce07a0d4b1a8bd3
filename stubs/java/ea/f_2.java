// Stand-in (smallest type that compiles) for a library internal under its obfuscated name, a
// supertype of the R8-merged lambda classes in app.actions reached only by their dead kinds.
package ea;

import android.util.JsonReader;
import java.io.IOException;

public class f_2 {
    public interface a_2 {
        default Object b(JsonReader jsonReader) throws IOException {
            return null;
        }
    }
}
