// Stand-in (smallest type that compiles) for a library internal under its obfuscated name, reached
// only by dead kinds of the R8-merged app.actions.TaskCallback; nothing in the app builds them.
package u4

import android.util.SparseArray

class s_2 {
    @JvmField val x = SparseArray<t_2.a_2>()
}

interface t_2 {
    fun i0()
    fun K()
    fun e()
    fun r0()
    fun p()
    fun J()
    fun c0()
    fun R()
    fun I()
    fun L()

    class a_2
}
