// Stand-in for an unidentified library internal reached only by a dead branch of the R8-merged
// app.action.TargetedCallback (no constructor takes it). Smallest type that compiles.
package fb

interface e_2 {
    fun c(emitter: io.reactivex.SingleEmitter<Any?>)
}
