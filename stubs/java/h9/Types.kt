// Stand-in (smallest type that compiles) for a library internal under its obfuscated name, reached
// only by dead kinds of the R8-merged app.actions.TaskCallback; nothing in the app builds them.
package h9

class a_2 {
    interface a_3<T> {
        fun e(provider: b_2<T>)
    }
}

interface b_2<T>
