// Stand-in (smallest type that compiles) for a library internal reached only by a dead kind of the
// merged-lambda class app.dispatch.TaskRunnable: kind 0 (a releaser released after a runnable).
package app.dispatch;

public class StringListTypeToken {
    public interface Releaser {
        void release();
    }
}
