// Stand-in for a shrunk library's internal rescheduler (its restart runnable was merged into
// app.scanner.TaskRunnable kind 5), reached only by that dead kind: the smallest type that compiles.
package tasks;

public class TaskScheduler {
    public boolean pending;

    public void schedule() {
        pending = true;
    }

    public static class Restart {
        public TaskScheduler this$0;
    }
}
