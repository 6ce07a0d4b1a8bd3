// Stand-in (smallest type that compiles) for a library internal reached only by a dead kind of the
// merged-lambda class app.dispatch.TaskRunnable: kind 19 (a reporter of a pair).
package reporting;

public interface Reporter {
    void report(Object first, Object second);
}
