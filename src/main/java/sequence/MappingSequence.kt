/*
 * Lazily applies transform to each element as it is pulled from source; each iterator() call opens
 * a new source iterator, so this sequence allows as many passes as source does.
 */
package sequence

class MappingSequence<T, R>(
        val source: Sequence<T>,
        val transform: (T) -> R
) : Sequence<R> {


    override fun iterator(): Iterator<R> = object : Iterator<R> {
        val iterator = source.iterator()

        override fun next(): R = transform(iterator.next())
        override fun hasNext(): Boolean {
            return iterator.hasNext()
        }
    }

}
