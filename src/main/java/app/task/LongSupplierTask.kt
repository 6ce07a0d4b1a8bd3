/*
 * Task2 adapter whose run calls the supplier and returns its Long unchanged.
 */
package app.task

internal class LongSupplierTask(
    name: String,
    private val supplier: () -> Long
) : Task2(name) {

    override fun runOnce() = supplier()
}
