// Stand-in for the ScratchCardLayout library (dev.skymansandy:scratchcardlayout, not served on
// Maven): a CardView whose children sit under a scratch drawable that touches wipe away. The
// scratched share is counted on a 10 x 10 grid; at the reveal percentage the cover goes and the
// listener hears onScratchComplete. Only the members the app calls.
package dev.skymansandy.scratchcardlayout.ui

import android.content.Context
import android.graphics.Canvas
import android.graphics.drawable.Drawable
import android.util.TypedValue
import android.view.MotionEvent
import androidx.cardview.widget.CardView
import dev.skymansandy.scratchcardlayout.listener.ScratchListener

/**
 * There is only a one-argument constructor, so unlike the library this view cannot be inflated
 * from layout XML or read scratch attributes.
 */
open class ScratchCardLayout(context: Context?) : CardView(context!!) {
    private var listener: ScratchListener? = null
    private var cover: Drawable? = null
    private var enabledScratch = true
    private var revealPercent = 100
    private var brushPx = 0f
    private val scratched = BooleanArray(GRID * GRID)
    private var revealed = false
    private var started = false

    init {
        setWillNotDraw(false)
    }

    fun setScratchListener(listener: ScratchListener?) { this.listener = listener }
    fun setScratchDrawable(drawable: Drawable?) { cover = drawable; invalidate() }
    fun setScratchEnabled(enabled: Boolean) { enabledScratch = enabled }
    fun setRevealFullAtPercent(percent: Int) { revealPercent = percent }
    fun setScratchWidthDip(widthDip: Float) {
        brushPx = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, widthDip, resources.displayMetrics)
    }

    /** Removes the cover at once and reports the card complete. */
    fun revealScratch() {
        if (revealed) return
        revealed = true
        invalidate()
        listener?.onScratchComplete()
    }

    override fun dispatchDraw(canvas: Canvas) {
        super.dispatchDraw(canvas)
        val c = cover ?: return
        if (revealed) return
        val cw = width / GRID.toFloat(); val ch = height / GRID.toFloat()
        for (i in 0 until GRID * GRID) {
            if (scratched[i]) continue
            val x = (i % GRID) * cw; val y = (i / GRID) * ch
            canvas.save()
            canvas.clipRect(x, y, x + cw, y + ch)
            c.setBounds(0, 0, width, height)
            c.draw(canvas)
            canvas.restore()
        }
    }

    override fun onInterceptTouchEvent(ev: MotionEvent?): Boolean = enabledScratch && !revealed

    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (!enabledScratch || revealed || width == 0 || height == 0) return false
        if (!started) { started = true; listener?.onScratchStarted() }
        val r = brushPx / 2
        val cw = width / GRID.toFloat(); val ch = height / GRID.toFloat()
        for (i in 0 until GRID * GRID) {
            val cx = (i % GRID + 0.5f) * cw; val cy = (i / GRID + 0.5f) * ch
            if (Math.abs(cx - event.x) <= r + cw / 2 && Math.abs(cy - event.y) <= r + ch / 2) scratched[i] = true
        }
        val percent = scratched.count { it } * 100 / (GRID * GRID)
        listener?.onScratchProgress(this, percent)
        invalidate()
        if (percent >= revealPercent) revealScratch()
        return true
    }

    private companion object { const val GRID = 10 }
}
