/*
 * Checks that a JSON array exists and holds entries.
 */
package app.util

import org.json.JSONArray

object ValueChecks {
    /** True for an array that holds at least one entry. */
    @JvmStatic
    fun isValid(array: JSONArray?): Boolean = array != null && array.length() > 0
}
