/*
 * Rounds a Double to a number of decimals: precision 2 turns 3.14159 into 3.14.
 */
package app.adapters

import kotlin.math.pow

internal object MathUtils {
    @SuppressWarnings("unused")
    fun roundTo(value:Double, precision:Int): Double {
        val p = 10.0.pow(precision.toDouble()).toLong()
        return Math.round(value * p) / p.toDouble()
    }
}
