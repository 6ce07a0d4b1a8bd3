/*
 * Defines an inclusive Int range with step 1 on top of IntProgression, adding membership,
 * emptiness and value equality.
 */
package ranges

/**
 * A range of values of type `kotlin.Int`.
 */
public class IntRange(start: Int, endInclusive: Int) : IntProgression(start, endInclusive, 1) {

    fun contains(value: Int): Boolean = first <= value && value <= last

    /**
     * Checks if the range is empty.
     *
     * The range is empty if its start value is greater than the end value.
     */
    override fun isEmpty(): Boolean = first > last

    /**
     * All empty ranges are equal whatever their bounds, so IntRange(5, 1) equals EMPTY.
     */
    override fun equals(other: Any?): Boolean = other is IntRange && (isEmpty() && other.isEmpty() ||
        
		first == other.first && last == other.last)


    /**
     * Empty ranges hash to -1 to stay consistent with equals; other ranges combine both bounds.
     */
    override fun hashCode(): Int = if (isEmpty()) -1 else (31 * first + last)

    override fun toString(): String = "$first..$last"

    companion object {
        /** An empty range of values of type Int. */
        val EMPTY: IntRange = IntRange(1, 0)
    }
}
