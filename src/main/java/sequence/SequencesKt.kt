/*
 * Turns an iterator into a sequence that returns that same iterator every time, wrapped as single
 * use.
 */
package sequence

fun <T> Iterator<T>.asSequence(): Sequence<T> {
    val sequence: Sequence<T> = object : Sequence<T> {
        override fun iterator(): Iterator<T> = this@asSequence
    }
    return if (sequence is SingleUseSequence<T>) sequence else SingleUseSequence(sequence)
}
