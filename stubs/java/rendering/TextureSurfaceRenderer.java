// Stand-in (smallest type that compiles) for a library internal reached only by a dead kind of the
// merged-lambda class app.dispatch.TaskRunnable: kind 14 (a renderer that swaps in a new surface texture).
package rendering;

import android.graphics.SurfaceTexture;
import android.view.Surface;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class TextureSurfaceRenderer {
    public SurfaceTexture surfaceTexture;
    public Surface surface;
    public final List<Listener> listeners = new CopyOnWriteArrayList<>();

    public interface Listener {
        void onSurfaceAvailable(Surface surface);
    }
}
