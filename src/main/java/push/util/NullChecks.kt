package push.util

/** Kotlin form of MiscUtilsKt.isNotNull: true for any non-null value. */
fun Any?.isNotNull(): Boolean = this != null

/** Kotlin form of MiscUtilsKt.isNull. */
fun Any?.isNull(): Boolean = this == null
