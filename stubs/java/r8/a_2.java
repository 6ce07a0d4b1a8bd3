// Stand-in (smallest type that compiles) for a library internal under its obfuscated name, a
// supertype of the R8-merged lambda classes in app.actions reached only by their dead kinds.
package r8;

import android.util.JsonReader;
import java.io.IOException;

public class a_2 {
    public static Object a(JsonReader jsonReader) throws IOException {
        jsonReader.skipValue();
        return null;
    }

    public static Object d(JsonReader jsonReader) throws IOException {
        return a(jsonReader);
    }

    public interface a_3 {
        default void release() {
        }
    }
}
