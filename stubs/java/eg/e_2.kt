// Stand-in for OkHttp's internal TaskRunner (okhttp3.internal.concurrent), under the shrunk name that
// the OkHttp copy app.task.QueueRunner (no caller) uses; the real class's members are not reachable
// there. Only the members that copy names: a = backend, b = logger, c() = next task, a(runner, task) = run it.
package eg

import app.task.Task2
import java.util.logging.Logger

class e_2(@JvmField val a: Backend, @JvmField val b: Logger) {

    private val readyTasks = ArrayDeque<Task2>()

    interface Backend {
        fun nanoTime(): Long
        fun b(taskRunner: e_2, runnable: Runnable)
    }

    /**
     * Always null, because nothing fills readyTasks, while the library returns queued tasks that
     * are due.
     */
    fun c(): Task2? = readyTasks.removeFirstOrNull()

    companion object {
        fun a(taskRunner: e_2, task: Task2) {
            task.runOnce()
        }
    }
}
