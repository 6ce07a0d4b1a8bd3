package app.bus

import android.content.Intent

/** A result for the screen [activityId], posted when a screen or fragment finishes with a result. */
class ActivityResultEvent(
    @JvmField val activityId: Int,
    @JvmField val requestCode: Int,
    @JvmField val resultCode: Int,
    @JvmField val data: Intent?
)
