// Stand-in for OkHttp's internal TaskLogger.kt functions (okhttp3.internal.concurrent), used by the
// OkHttp copy app.task.QueueRunner (no caller).
package app.logging

import app.task.Task2
import eg.d_2
import java.util.logging.Logger

object TaskLog {
    fun log(logger: Logger, task: Task2, queue: d_2, message: String) {
        logger.fine("${queue.hashCode()} ${String.format("%-22s", message)}: ${task.name}")
    }

    /**
     * Always shows truncated microseconds, so 2_000_000 ns gives "  2000 µs". OkHttp's
     * formatDuration instead picks seconds, milliseconds or microseconds by size and rounds, which
     * gives "  2 ms".
     */
    fun formatDuration(ns: Long): String = "%6d µs".format(ns / 1_000L)
}
