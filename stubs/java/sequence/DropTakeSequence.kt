// Stand-in for Kotlin's internal kotlin.sequences.DropTakeSequence, which the stdlib copy
// sequence/TakeSequence.kt implements; only the member that copy overrides.
package sequence

interface DropTakeSequence<T> : Sequence<T> {
    fun drop(n: Int): Sequence<T>
}
