// Stand-in (smallest type that compiles) for a library internal under its obfuscated name, reached
// only by dead kinds of the R8-merged app.actions.TaskCallback; nothing in the app builds them.
package o4

class g_2 {
    @JvmField val c_4 = Queue()
    @JvmField val i = Counter()

    class Queue {
        fun j(items: Iterable<*>) {}
    }

    class Counter {
        fun c(count: Int, reason: m4.c_2.a_2, name: String) {}
    }
}
