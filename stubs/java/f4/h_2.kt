// Stand-in (smallest type that compiles) for a library internal under its obfuscated name, reached
// only by dead kinds of the R8-merged app.actions.TaskCallback / SwitchDispatcher.
package f4

interface h_2 {
    fun b(): Any? = null
}
