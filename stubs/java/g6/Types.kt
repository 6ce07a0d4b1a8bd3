// Stand-in (smallest type that compiles) for a library internal under its obfuscated name, reached
// only by dead kinds of the R8-merged app.actions.TaskCallback; nothing in the app builds them.
package g6

class k_2(private val flags: IntArray) {
    fun c(): Int = flags.size
    fun b(i: Int): Int = flags[i]
}

class n_2 {
    interface a_2<T> {
        fun c(o: T)
    }

    interface b_2<T> {
        fun i(o: T, flags: k_2)
    }
}
