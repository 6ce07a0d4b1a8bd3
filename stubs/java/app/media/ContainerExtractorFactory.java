// Stand-in (smallest type that compiles) for a library internal under an invented or obfuscated
// name, a supertype of the R8-merged lambda classes in app.actions reached only by their dead kinds.
package app.media;

import android.net.Uri;
import java.util.Map;

public interface ContainerExtractorFactory {
    default ContainerExtractor[] createExtractors() {
        return new ContainerExtractor[0];
    }

    default ContainerExtractor[] createExtractors(Uri uri, Map map) {
        return createExtractors();
    }
}
