// Stand-in (smallest type that compiles) for a library internal reached only by a dead kind of the
// merged-lambda class app.dispatch.TaskRunnable: kind 19 (a pair handed to a reporter).
package reporting;

public class Pair {
    public Object first;
    public Object second;
}
