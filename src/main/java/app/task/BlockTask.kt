/*
 * Task2 adapter that runs the given block on each run and always returns -1.
 */
package app.task

internal class BlockTask(
    name: String,
    daemon: Boolean,
    private val block: () -> Unit
) : Task2(name, daemon) {

    override fun runOnce(): Long {
        block()
        return -1L
    }
}
