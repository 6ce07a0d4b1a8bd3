/*
 * Declares the operations a Payload source must supply: find a payload's position, look one up by
 * id, report a payload's length, build a Path from given coordinates, and list all segments.
 * Lookups and the segment list come back as RxJava Singles.
 */
package app.data

import android.graphics.Path
import io.reactivex.Single
import model.Payload

abstract class PathProvider(start: Int) {
    abstract fun indexOf(payload: Payload): Int
    abstract fun buildPath(start: Float, xStart: Float, yStart: Float, xEnd: Float): Path
    abstract fun getLength(payload: Payload): Long
    abstract fun getSegments(): Single<List<Payload>>
    abstract fun findById(idx: Int): Single<Payload>

}
