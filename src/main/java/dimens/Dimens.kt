package dimens

import android.content.Context
import android.util.TypedValue

/** [dp] in pixels for the context's display, rounded to whole pixels. */
fun dipToPx(context: Context, dp: Float): Int =
    Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.resources.displayMetrics))

/** [dp] (whole dp) in pixels, rounded: the same conversion as [dipToPx]. */
fun Context.dpToPxRounded(dp: Int): Int = dipToPx(this, dp.toFloat())
