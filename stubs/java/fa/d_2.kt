// Stand-in (smallest type that compiles) for a library internal under its obfuscated name, reached
// only by dead kinds of the R8-merged app.actions.TaskCallback; nothing in the app builds them.
package fa

class d_2 : Exception()
