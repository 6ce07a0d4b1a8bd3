/*
 * Walks an Int progression by adding step again and again and stops when the value equals last.
 * This means last must be first plus a whole number of steps.
 */
package ranges

import java.util.NoSuchElementException

/**
 * An iterator over a progression of values of type `Int`.
 * @property step the number by which the value is incremented on each step.
 */
class IntProgressionIterator(first: Int, last: Int, val step: Int) : IntIterator() {
    private val finalElement: Int = last
    /**
     * The iterator is empty when step points away from last: first 5, last 1 and step 1 start with
     * hasNext false.
     */
    private var hasNext: Boolean = if (step > 0) first <= last else first >= last
    private var next: Int = if (hasNext) first else finalElement

    override fun hasNext(): Boolean = hasNext

    /**
     * Returns next element in the progression.
     * @throws NoSuchElementException if no more element exist.
     */
    override fun nextInt(): Int {
        val value = next
        // Reaching finalElement clears hasNext instead of adding step, so the walk ends without
        // overflow even when last is Int.MAX_VALUE. For example, first 1, last 7 and step 3 yield
        // 1, 4, 7.
        if (value == finalElement) {
            if (!hasNext) throw NoSuchElementException()
            hasNext = false
        }
        else {
            next += step
        }
        return value
    }
}
