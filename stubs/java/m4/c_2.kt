// Stand-in (smallest type that compiles) for a library internal under its obfuscated name, reached
// only by dead kinds of the R8-merged app.actions.TaskCallback; nothing in the app builds them.
package m4

class c_2 {
    enum class a_2 { INVALID_PAYLOD }
}
