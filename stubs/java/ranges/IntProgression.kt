// Stand-in for Kotlin's kotlin.ranges.IntProgression (its constructor is internal to the stdlib),
// which the stdlib copy ranges.IntRange extends; written like the copy's own ranges.LongProgression.
package ranges

/**
 * Unlike kotlin.ranges.IntProgression, the constructor does not reject a zero or Int.MIN_VALUE
 * step with IllegalArgumentException.
 */
open class IntProgression(start: Int, endInclusive: Int, val step: Int) : Iterable<Int> {

    val first: Int = start

    val last: Int = getProgressionLastElement(start.toLong(), endInclusive.toLong(), step.toLong()).toInt()

    open fun isEmpty(): Boolean = if (step > 0) first > last else first < last

    override fun iterator(): IntIterator = IntProgressionIterator(first, last, step)
}
