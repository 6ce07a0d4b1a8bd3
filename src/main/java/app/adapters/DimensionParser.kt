/*
 * Maps a dimension string to an Android TypedValue unit and pulls out its number.
 */
package app.adapters

import android.util.TypedValue

object DimensionParser {

   /**
    * Anything without a recognised unit falls back to SP.
    */
   fun unitTypeOf(value: String): Int? = when {
        value.contains("sp") -> TypedValue.COMPLEX_UNIT_SP
        value.contains("dp") -> TypedValue.COMPLEX_UNIT_DIP
        value.contains("px") -> TypedValue.COMPLEX_UNIT_PX
        value.contains("mm") -> TypedValue.COMPLEX_UNIT_MM
        else -> TypedValue.COMPLEX_UNIT_SP
    }

    fun parseFloatValue(dim: String): Float? {
       // Keeps only digits and dots, so "12.5sp" gives 12.5.
       return dim.replace(Regex("[^0-9.]"), "").toFloat()
    }
}
