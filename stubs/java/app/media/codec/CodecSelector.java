// Stand-in (smallest type that compiles) for a library internal under an invented or obfuscated
// name, a supertype of the R8-merged lambda classes in app.actions reached only by their dead kinds.
package app.media.codec;

public class CodecSelector {
    public static final java.util.regex.Pattern CODEC_PATTERN = java.util.regex.Pattern.compile("^\\D?(\\d+)$");

    public interface CodecRanker {
        default int rank(Object item) {
            return 0;
        }
    }
}
