// Stand-in (smallest type that compiles) for a library internal reached only by a dead kind of the
// merged-lambda class app.dispatch.TaskRunnable: kind 10 (a count read under a lock and handed to a listener).
package util;

public class Synchronizer {
    public final Object lock = new Object();
    public int count;

    public interface Listener {
        void onCountReady(int count);
    }
}
