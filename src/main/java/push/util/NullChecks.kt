/*
 * Wraps MiscUtilsKt's checks as top-level functions and as extensions. JvmName gives the
 * extensions separate JVM names, since a receiver function and a one-argument function of the same
 * name would otherwise compile to the same static signature in NullChecks.
 */
@file:JvmName("NullChecks")

package push.util

// The top-level forms of MiscUtilsKt's null and empty checks, as the Kotlin callers import them.

fun isNull(obj: Any?): Boolean = MiscUtilsKt.isNull(obj)

fun isNotNull(obj: Any?): Boolean = MiscUtilsKt.isNotNull(obj)

fun isNotEmpty(str: String?): Boolean = MiscUtilsKt.isNotEmpty(str)

/** Kotlin form of MiscUtilsKt.isNotNull: true for any non-null value. */
@JvmName("isNotNullReceiver")
fun Any?.isNotNull(): Boolean = this != null

/** Kotlin form of MiscUtilsKt.isNull. */
@JvmName("isNullReceiver")
fun Any?.isNull(): Boolean = this == null

@JvmName("isNotEmptyString")
fun String?.isNotEmpty(): Boolean = MiscUtilsKt.isNotEmpty(this)
