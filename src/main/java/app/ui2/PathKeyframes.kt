/*
 * Adapts a list of Lottie keyframes to an animatable point value, and can also apply a list of
 * trim path contents to a Path. The same list serves both roles, so each method needs the list to
 * hold the entry type it casts to.
 */
package app.ui2

import android.graphics.Path
import android.graphics.PointF
import com.airbnb.lottie.animation.content.TrimPathContent
import com.airbnb.lottie.animation.keyframe.BaseKeyframeAnimation
import com.airbnb.lottie.animation.keyframe.FloatKeyframeAnimation
import com.airbnb.lottie.animation.keyframe.PathKeyframeAnimation
import com.airbnb.lottie.animation.keyframe.PointKeyframeAnimation
import com.airbnb.lottie.model.animatable.AnimatableValue
import com.airbnb.lottie.utils.Utils
import com.airbnb.lottie.value.Keyframe

// The entries are keyframes for the animation and trim paths for trimPath, so their type is left open.
class PathKeyframes(val shapes: List<*>) : AnimatableValue<PointF, PointF> {

    override fun getKeyframes(): List<Keyframe<PointF>> {
        return shapes as List<Keyframe<PointF>>
    }

    override fun isStatic(): Boolean {
        return shapes.size == 1 && (shapes[0] as Keyframe<PointF>).isStatic
    }

    override fun createAnimation(): BaseKeyframeAnimation<PointF, PointF> {
        // Only the first keyframe decides the type: a static one gives a point animation,
        // otherwise a path animation. An empty list throws here.
        return if ((shapes[0] as Keyframe<PointF>).isStatic) {
            PointKeyframeAnimation(shapes as List<Keyframe<PointF>>)
        } else {
            PathKeyframeAnimation(shapes as List<Keyframe<PointF>>)
        }
    }

    fun trimPath(path: Path) {
        // Entries are applied from last to first, and null or hidden ones are skipped.
        for (i in shapes.size - 1 downTo 0) {
            val range = shapes[i] as TrimPathContent?
            if (range != null && !range.isHidden) {
                // Start and end are percentages and offset is in degrees, so start 25, end 75 and
                // offset 90 become 0.25, 0.75 and 0.25.
                Utils.applyTrimPathIfNeeded(path, (range.start as FloatKeyframeAnimation).floatValue / 100.0f, (range.end as FloatKeyframeAnimation).floatValue / 100.0f, (range.offset as FloatKeyframeAnimation).floatValue / 360.0f)
            }
        }
    }

    // One still keyframe at the origin, so the animation has a first keyframe to read.
    constructor(kind: Int) : this(listOf(Keyframe(PointF(0f, 0f))))
}
