/*
 * Records modules in a set. HashSet.add returns false for a module already present, so initialize
 * returns true only on the first call for each module.
 */
package app.startup

/** Initializes each module once per process; later calls for the same module do nothing. */
object Initializer {
    private val initialized = HashSet<Any>()

    @JvmStatic
    @Synchronized
    fun initialize(module: Any): Boolean = initialized.add(module)
}
