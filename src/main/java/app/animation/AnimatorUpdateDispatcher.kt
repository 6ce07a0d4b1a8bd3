/*
 * Serves as one ValueAnimator update listener for two uses, chosen by the constructor that ran:
 * each frame either invalidates the parent of a container host's view, or copies the animated Int
 * into a bottom bar item's alpha and redraws the navigation view.
 */
package app.animation

import android.animation.ValueAnimator
import android.view.View
import app.bottombar.BottomBarItem
import app.bottombar.BottomNavigationView
import container.ContainerHost

class AnimatorUpdateDispatcher : ValueAnimator.AnimatorUpdateListener {
    /**
     * Set once per constructor, this value picks the branch that onAnimationUpdate takes; any
     * other value does nothing.
     */
    val dispatchType: Int
    val dispatchTarget: Any
    val dispatchView: Any

    constructor(dispathTarget: ViewUpdateListener, mCardanim: View) {
        dispatchType = INVALIDATE_LAYOUT
        dispatchTarget = dispathTarget
        dispatchView = mCardanim
    }

    constructor(dispathTarget: BottomBarItem, mCardanim: BottomNavigationView) {
        dispatchType = INVALIDATE_VIEW
        dispatchTarget = dispathTarget
        dispatchView = mCardanim
    }

    override fun onAnimationUpdate(valueAnimator: ValueAnimator) {
        if (dispatchType == INVALIDATE_LAYOUT) {
            ((dispatchTarget as ContainerHost.UpdateListener).host.containerView.parent as View).invalidate()
        } else if (dispatchType == INVALIDATE_VIEW) {
            (dispatchTarget as BottomBarItem).alpha = (valueAnimator.animatedValue as Int)
            (dispatchView as BottomNavigationView).invalidate()
        }
    }

    companion object {
        private const val INVALIDATE_LAYOUT = 0
        private const val INVALIDATE_VIEW = 1
    }
}
