// Stand-in (smallest type that compiles) for a library internal under its obfuscated name, reached
// only by dead kinds of the R8-merged lambda classes in app.actions; nothing in the app builds them.
package r8;

import android.util.JsonReader;
import java.io.IOException;

public class a_2 {
    public static final a9.a_2 a = new a9.a_2();

    public static Object a(JsonReader jsonReader) throws IOException {
        jsonReader.skipValue();
        return null;
    }

    public static Object b(JsonReader jsonReader) throws IOException {
        return a(jsonReader);
    }

    public static Object d(JsonReader jsonReader) throws IOException {
        return a(jsonReader);
    }

    public interface a_3 {
        default void release() {
        }
    }
}
