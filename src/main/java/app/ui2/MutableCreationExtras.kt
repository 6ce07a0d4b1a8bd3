/*
 * Starts with a copy of the given extras' entries, then lets keys be overwritten; an absent key
 * reads as null.
 */
package app.ui2

class MutableCreationExtras(initialExtras: CreationExtras = CreationExtras.Empty) : CreationExtras() {
    init {
        this.map.putAll(initialExtras.map)
    }

    override fun <T> get(key: Key<T>): T? {
        return (this.map[key]) as T
    }

    fun <T> set(key: Key<T>, value: T) {
        this.map[key] = value
    }
}
