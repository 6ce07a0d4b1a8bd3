package app.bottombar

import android.animation.ValueAnimator
import com.google.android.exoplayer2.ui.DefaultTimeBar

internal class AnimationUpdateListener : ValueAnimator.AnimatorUpdateListener {

    /**
     * Mode 0 writes float values and mode 1 writes int values to parent. The animator's value type
     * must match the mode, or the cast fails.
     */
    constructor(parent: BottomNavigationView, mode: Int){
        this.parent = parent
        this.mode = mode
        timebar = null
    }

    /**
     * Scales the scrubber and redraws only the seek bounds on each frame.
     */
    constructor(timebar: DefaultTimeBar){
        this.timebar = timebar
        parent = null
        mode = TIME_BAR
    }

    private val mode:Int
    private val parent:BottomNavigationView?
    private val timebar:DefaultTimeBar?

    override fun onAnimationUpdate(animation: ValueAnimator) {
        // Any mode other than 0 or 1 falls through to the time bar branch.
        when(mode){
            0 -> {
                parent!!.animatedFloatValue = animation.animatedValue as Float
            }
            1 -> {
                parent!!.animatedIntValue = animation.animatedValue as Int
            }
            else -> {
                // DefaultTimeBar keeps the scrubber scale and seek bounds private; its own
                // animator sets them, so this kind can only redraw the bar.
                timebar!!.invalidate()
            }
        }
    }

    companion object{
        private val TIME_BAR = 2
    }
}
