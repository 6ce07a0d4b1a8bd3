/*
 * Worker loop that takes tasks one at a time from the shared queue while holding the queue's lock,
 * and runs each one through eg.e_2.a. It logs each task's start, duration and failure at FINE
 * level. The loop ends when queue.c yields null. If a run throws, the runner passes itself to
 * queue.a.b under the same lock and then rethrows, which also ends the loop.
 */
package app.task

import app.logging.TaskLog
import java.util.logging.Level

internal class QueueRunner(
    val queue: eg.e_2
) : Runnable {

    override fun run() {
        while (true) {
            val task = synchronized(queue) {
                queue.c()
            } ?: return

            val logger = queue.b
            val taskQueue = task.queue!!
            // The level is read once per task, so the start time and the closing log line stay
            // paired.
            val loggingEnabled = logger.isLoggable(Level.FINE)
            var startNanos = -1L

            if (loggingEnabled) {
                startNanos = taskQueue.a.a.nanoTime()
                TaskLog.log(logger, task, taskQueue, "starting")
            }

            try {
                eg.e_2.a(queue, task)
            } catch (e: Throwable) {
                try {
                    // Pass this runnable back to the backend before rethrowing.
                    synchronized(queue) {
                        queue.a.b(queue, this)
                    }
                    // The rethrow ends the loop, but the finally block still logs how long the
                    // failed run took.
                    throw e
                } finally {
                    if (loggingEnabled) {
                        TaskLog.log(logger, task, taskQueue, "failed a run in ${TaskLog
                            .formatDuration(taskQueue.a.a.nanoTime() - startNanos)}")
                    }
                }
            }

            if (loggingEnabled) {
                TaskLog.log(logger, task, taskQueue, "finished run in ${TaskLog
                    .formatDuration(taskQueue.a.a.nanoTime() - startNanos)}")
            }
        }
    }


}
