// Stand-in for a library-internal type (R8 merged lambda, dead kind 2 of app.flags.FlagRunnable):
// no public library type matches it. Smallest type that compiles; nothing in the app builds it.
package state

class TimeoutWatcher(@JvmField val handler: android.os.Handler, @JvmField val timeoutTask: Runnable) {
    @JvmField var enabled = false
    @JvmField var running = false

    class Listener(@JvmField val owner: TimeoutWatcher)
}
