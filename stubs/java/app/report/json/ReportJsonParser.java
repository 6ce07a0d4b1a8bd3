// Stand-in (smallest type that compiles) for a library internal under an invented or obfuscated
// name, a supertype of the R8-merged lambda classes in app.actions reached only by their dead kinds.
package app.report.json;

import android.util.JsonReader;
import java.io.IOException;

public class ReportJsonParser {
    public static final app.report.encoding.ReportEncoder ENCODER = new app.report.encoding.ReportEncoder();

    public static app.report.ApiVersion parseArray(JsonReader jsonReader, Object elementParser) throws IOException {
        jsonReader.skipValue();
        return new app.report.ApiVersion();
    }

    public static Object parseElement(JsonReader jsonReader) throws IOException {
        jsonReader.skipValue();
        return null;
    }

    public static Object parseMember(JsonReader jsonReader) throws IOException {
        jsonReader.skipValue();
        return null;
    }

    public interface ObjectParser {
        default Object parse(JsonReader jsonReader) throws IOException {
            return null;
        }
    }
}
