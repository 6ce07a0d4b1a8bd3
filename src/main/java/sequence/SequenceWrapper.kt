/*
 * Exposes a Sequence as an Iterable, each iterator() call delegating straight to the wrapped
 * sequence.
 */
package sequence

class SequenceWrapper<T>(val sequence: Sequence<T>) : Iterable<T> {
    override fun iterator(): Iterator<T> = sequence.iterator()
}
