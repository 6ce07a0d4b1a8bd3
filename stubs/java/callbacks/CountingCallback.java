// Stand-in (smallest type that compiles) for a library internal reached only by a dead kind of the
// merged-lambda class app.dispatch.TaskRunnable: kind 7 (a count-down latch that runs its task at zero).
package callbacks;

public class CountingCallback {
    public final Object lock = new Object();
    public boolean hasError;
    public int pendingCount;

    public void beginRun() {
    }

    public void reportError(Exception e) {
        hasError = true;
    }
}
