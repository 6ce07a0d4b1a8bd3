/*
 * Models an arithmetic sequence of Longs whose stored last element is the final term actually
 * reachable from start, not the requested end. The constructor checks the step,
 * getProgressionLastElement snaps the end bound onto the step grid, and iteration is handed to
 * LongProgressionIterator. That iterator stops only on equality, so it relies on last being
 * exactly reachable.
 */
package ranges

/**
 * A progression of values of type `Long`.
 *
 * @property first first element in the progression.
 * @property last last element in the progression.
 * @property step the step of the progression.
 * @param start first element in the progression.
 * @param endInclusive last element in the progression.
 * @param step the step of the progression. Must be non-zero.
 */
public open class LongProgression
public constructor
(
    start: Long,
    endInclusive: Long,
    step: Long
) : Iterable<Long> {
    init {
        if (step == 0L) throw IllegalArgumentException("Step must be non-zero.")
        // This value is rejected because negating it in getProgressionLastElement would overflow.
        if (step == Long.MIN_VALUE)
            throw IllegalArgumentException("Step must be greater than Long.MIN_VALUE to avoid overflow on negation.")
    }

    /**
     * The first element in the progression.
     */
    public val first: Long = start

    /**
     * The last element in the progression.
     */
    public val last: Long = getProgressionLastElement(start, endInclusive, step)

    /**
     * The step of the progression.
     */
    public val step: Long = step

    override fun iterator(): Iterator<Long> = LongProgressionIterator(first, last, step)
}


internal fun getProgressionLastElement(start: Long, end: Long, step: Long): Long = when {
    // Floored mod keeps the results non-negative for negative bounds. For example, start 0, end 10
    // and step 3 give (1 - 0).mod(3) = 1, so last is 9. When start >= end the progression is empty
    // or holds one term, so end is kept unchanged.
    step > 0 -> if (start >= end) end else end - (end.mod(step) - start.mod(step)).mod(step)
    // This mirrors the positive case for a negative step. Start 10, end 0 and step -3 give (1 -
    // 0).mod(3) = 1, so last is 1, and the terms are 10, 7, 4, 1.
    step < 0 -> if (start <= end) end else end + (start.mod(-step) - end.mod(-step)).mod(-step)
    else -> throw IllegalArgumentException("Step is zero.")
}
