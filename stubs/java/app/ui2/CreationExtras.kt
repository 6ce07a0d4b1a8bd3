// Stand-in for lifecycle-viewmodel's androidx.lifecycle.viewmodel.CreationExtras as the lifecycle copy
// app.ui2.MutableCreationExtras (no caller) extends it: the library keeps `map` internal, so the copy
// cannot extend the real class.
package app.ui2

abstract class CreationExtras {
    val map: MutableMap<Key<*>, Any?> = mutableMapOf()

    interface Key<T>

    abstract operator fun <T> get(key: Key<T>): T?

    object Empty : CreationExtras() {
        override fun <T> get(key: Key<T>): T? = null
    }
}
