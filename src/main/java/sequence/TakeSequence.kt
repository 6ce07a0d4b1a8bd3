/*
 * Despite its name, yields the elements of sequence after skipping the first count of them.
 * Skipping happens lazily on an iterator's first hasNext or next call. drop folds further skips
 * into one count over the original sequence.
 */
package sequence

class TakeSequence<T>(
        val sequence: Sequence<T>,
        val count: Int) : Sequence<T>, DropTakeSequence<T> {

    init {
        require(count >= 0) { "count must be non-negative, but was $count." }
    }

    override fun drop(n: Int): Sequence<T> {
        // For example, count 3 and drop(4) give a single skip of 7 over the underlying sequence.
        val total = count + n
        // a negative sum wraps this sequence instead of combining the counts
        return if (total < 0) TakeSequence(this, n) else TakeSequence(sequence, total)
    }


    override fun iterator(): Iterator<T> = object : Iterator<T> {
        // Each iterator keeps its own remaining skip count, so several iterators do not interfere.
        var left = count
        val iterator = sequence.iterator()

        private fun skip() {
            // Stops early when the source runs out, e.g. count 5 over 3 elements leaves hasNext
            // false.
            while (left > 0 && iterator.hasNext()) {
                iterator.next()
                left--
            }
        }

        override fun hasNext(): Boolean {
            skip()
            return iterator.hasNext()
        }

        override fun next(): T {
            skip()
            return iterator.next()
        }
    }

}
