@file:JvmName("NullChecks")

package push.util

// The top-level forms of MiscUtilsKt's null and empty checks, as the Kotlin callers import them.

fun isNull(obj: Any?): Boolean = MiscUtilsKt.isNull(obj)

fun isNotNull(obj: Any?): Boolean = MiscUtilsKt.isNotNull(obj)

fun isNotEmpty(str: String?): Boolean = MiscUtilsKt.isNotEmpty(str)
