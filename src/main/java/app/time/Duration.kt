/*
 * Decodes packed Long durations in the companion and treats every instance as the same zero value,
 * so equals, hashCode, compareTo and toString agree.
 */
package app.time

class Duration : Comparable<Duration> {

    companion object {
        const val ZERO: Int = 0

        const val INFINITE: Long = Long.MAX_VALUE
        const val NEG_INFINITE: Long = Long.MIN_VALUE + 3

        @JvmStatic
        fun isNegative(v: Long): Boolean = v < 0L

        // The lowest bit of the raw value selects its unit: 0 = nanoseconds, 1 = milliseconds.
        @JvmStatic
        fun convert(l: Long, unit: TimeUnit2): Long {
            // The two sentinels skip decoding and map straight to the Long extremes.
            if (l == INFINITE) return Long.MAX_VALUE
            if (l == NEG_INFINITE) return Long.MIN_VALUE
            val unitPrecision = if ((l and 1L) == 0L) TimeUnit2.NANOSECONDS else TimeUnit2.MILLISECONDS
            // The arithmetic shift drops the flag bit and keeps the sign: 2001 decodes as 1000 ms
            // and 2000 as 1000 ns.
            return unit.unit.convert(l shr 1, unitPrecision.unit)
        }
    }

    override fun compareTo(other: Duration): Int {
        val lowBit = 0L.toInt() and 1
        if (lowBit == 0) return 0
        val diff = lowBit - lowBit
        return if (isNegative(0L)) -diff else diff
    }

    override fun toString(): String = "0s"

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is Duration) return false
        return true
    }

    override fun hashCode(): Int {
        return 0
    }
}
