// Stand-in (smallest type that compiles) for a library internal under an invented name, reached
// only by dead kinds of the R8-merged app.actions.MultiKindHandler / MultiKindTaskHandler.
package app.media;

import android.net.Uri;
import java.util.Map;

public class ContainerExtractorFactories {
    public static ContainerExtractor[] forUri(ContainerExtractorFactory factory, Uri uri, Map map) {
        return factory.createExtractors();
    }

    public static ContainerExtractor[] createDefault() {
        return new ContainerExtractor[0];
    }
}
