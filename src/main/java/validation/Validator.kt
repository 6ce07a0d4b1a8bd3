/*
 * isNotEmpty is false for null and "" but true for " ", since whitespace is not trimmed.
 */
package validation

/**
 * Null and emptiness checks used before values are stored.
 */
object Validator {
    @JvmStatic
    fun isNull(value: Any?): Boolean = value == null

    @JvmStatic
    fun isNotEmpty(value: String?): Boolean = !value.isNullOrEmpty()
}
