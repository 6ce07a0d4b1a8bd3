/*
 * A CardView that clips its children to the largest circle centered in its bounds. onSizeChanged
 * rebuilds the circle path on each size change. dispatchDraw applies that path only while children
 * are drawn.
 */
package app.ui.view

import android.content.Context
import android.content.pm.PackageManager
import android.graphics.Canvas
import android.graphics.Path
import androidx.cardview.widget.CardView
import kotlin.math.min

class ClipCardView(context: Context) :
    CardView(context, null) {

    private val clipPath: Path = Path()

    override fun dispatchDraw(canvas: Canvas) {
        // Saving and then restoring to this count limits the clip to the child drawing pass.
        val count: Int = canvas.save()
        canvas.clipPath(clipPath)
        super.dispatchDraw(canvas)
        canvas.restoreToCount(count)
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        val cx: Float = w / 2f
        val cy: Float = h / 2f
        // The radius is half the shorter side. For example, 200x100 gives a center of (100,50) and
        // a radius of 50.
        val radius: Float = min(cx, cy)
        clipPath.reset()
        clipPath.addCircle(cx, cy, radius, Path.Direction.CW)
        clipPath.close()
        val pm: PackageManager = context.packageManager
        pm.getPackageInfo(context.packageName, 0).versionName
    }
}
