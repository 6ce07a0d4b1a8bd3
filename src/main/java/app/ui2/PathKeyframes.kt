package app.ui2

import android.graphics.Path
import android.graphics.PointF
import n2.t_2
import o2.i_2
import r2.h_2
import x2.g_2

class PathKeyframes(val shapes: List<ViewModelInitializer<*>>) : h_2 {

    override fun b(): List<y2.a_2<PointF>> {
        return shapes as List<y2.a_2<PointF>>
    }

    override fun c(): Boolean {
        return shapes.size == 1 && (shapes[0] as y2.a_2<PointF>).d()
    }

    override fun a(): o2.a_2<PointF, PointF> {
        // Only the first shape's d() picks the branch.
        return if ((shapes[0] as y2.a_2<PointF>).d()) {
            o2.e_2(shapes, 1) as o2.a_2<PointF, PointF>
        } else {
            i_2(shapes)
        }
    }

    fun trimPath(path: Path) {
        // Walks shapes from last to first, skipping null entries and those whose flag a is set.
        for (i in shapes.size - 1 downTo 0) {
            val range = shapes[i] as t_2?
            if (range != null && !range.a) {
                // Scales the three values by 100, 100 and 360, so 50 becomes 0.5 and 90 becomes
                // 0.25.
                g_2.a(path, (range.d as o2.d_2).k() / 100.0f, (range.e as o2.d_2).k() / 100.0f, (range.f as o2.d_2).k() / 360.0f)
            }
        }
    }

    constructor(kind: Int) : this(ArrayList())
}
