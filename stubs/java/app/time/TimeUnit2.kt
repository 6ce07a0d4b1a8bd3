// Stand-in for Kotlin's kotlin.time.DurationUnit (its timeUnit member is internal), used by the
// stdlib copy app/time/Duration.kt: the units that copy names, each with its java.util.concurrent unit.
package app.time

import java.util.concurrent.TimeUnit

/**
 * Has only these two units, whereas DurationUnit has seven, from NANOSECONDS to DAYS.
 */
enum class TimeUnit2(val unit: TimeUnit) {
    NANOSECONDS(TimeUnit.NANOSECONDS),
    MILLISECONDS(TimeUnit.MILLISECONDS)
}
