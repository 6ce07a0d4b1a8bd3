/*
 * Defines an inclusive Long range with step 1. It supports membership tests, an emptiness check,
 * value equality under which all empty ranges match, and a printable first..last form.
 */
package ranges

/**
 * A range of values of type `Long`.
 */
public class LongRange(start: Long, endInclusive: Long) : LongProgression(start, endInclusive, 1) {

    fun contains(value: Long): Boolean = first <= value && value <= last

    /**
     * Checks if the range is empty.
     *
     * The range is empty if its start value is greater than the end value.
     */
    fun isEmpty(): Boolean = first > last

    override fun equals(other: Any?): Boolean =
        other is LongRange && (isEmpty() && other.isEmpty() ||
                first == other.first && last == other.last)


    /**
     * Each Long is folded to 32 bits by xoring its high half into its low half before the two are
     * combined. Empty ranges give -1 to match equals.
     */
    override fun hashCode(): Int = if (isEmpty()) -1 else (31 * (first xor (first ushr 32)) + (last xor (last ushr 32))).toInt()

    override fun toString(): String = "$first..$last"

    companion object {
        /** An empty range of values of type Long. */
        @JvmField
        public  val EMPTY: LongRange = LongRange(1, 0)
    }
}
