/*
 * Iterates a Long progression by adding step until the value equals finalElement. finalElement
 * must be reachable from first in whole steps.
 */
package ranges

import java.util.NoSuchElementException

/**
 * An iterator over a progression of values of type `Long`.
 * @property step the number by which the value is incremented on each step.
 */
class LongProgressionIterator(first: Long, val finalElement: Long, val step: Long) : LongIterator() {
    /**
     * With step -2, first 0 and finalElement 4, the iterator starts exhausted. next is then set to
     * finalElement, so the first nextLong call throws.
     */
    private var hasNext: Boolean = if (step > 0) first <= finalElement else first >= finalElement
    private var next: Long = if (hasNext) first else finalElement

    override fun hasNext(): Boolean = hasNext

    override fun nextLong(): Long {
        val value = next
        // Stopping on equality means step is never added past finalElement, which could otherwise
        // overflow near the Long limits.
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
