package app.data

import android.graphics.Path
import de.l_2
import model.Payload

abstract class PathProvider(start: Int) {
    abstract fun indexOf(payload: Payload): Int
    abstract fun buildPath(start: Float, xStart: Float, yStart: Float, xEnd: Float): Path
    abstract fun getLength(payload: Payload): Long
    abstract fun getSegments(): l_2<List<Payload>>
    abstract fun getSegment(idx: Int): l_2<Payload>

}
