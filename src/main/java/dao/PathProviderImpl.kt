/*
 * Implements the provider through the open helper's raw insert, delete and query calls, so column
 * names and their order are kept by hand in every method. Writes run at once on the calling
 * thread; reads are wrapped in Single and run only when subscribed. buildPath is pure geometry and
 * touches no table.
 */
package dao

import android.content.ContentValues
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.graphics.Path
import app.data.PathProvider
import io.reactivex.Single
import model.Payload
import androidx.room.RoomDatabase

/**
 * The views table's access (tblviews: viewId = Payload.version, version = Payload.label,
 * json = Payload.bytes): [getLength] inserts or replaces a view and gives its row id, [indexOf]
 * deletes one and gives the rows removed, [getSegments] and [findById] read them.
 */
class PathProviderImpl(private val db: RoomDatabase) : PathProvider(0) {

    override fun getLength(payload: Payload): Long {
        val values = ContentValues().apply {
            put("viewId", payload.version)
            put("version", payload.label)
            put("json", payload.bytes)
        }
        // On a constraint conflict the old row is replaced; the result is the new row id, or -1 if
        // the insert failed.
        return db.openHelper.writableDatabase.insert("tblviews", SQLiteDatabase.CONFLICT_REPLACE, values)
    }

    override fun indexOf(payload: Payload): Int =
        db.openHelper.writableDatabase.delete("tblviews", "viewId = ?", arrayOf<Any?>(payload.version))

    /**
     * A line from (xStart, yStart) to (xEnd, yStart + start): with start 10, a line from (0, 5)
     * ends at (xEnd, 15).
     */
    override fun buildPath(start: Float, xStart: Float, yStart: Float, xEnd: Float): Path =
        Path().apply {
            moveTo(xStart, yStart)
            lineTo(xEnd, yStart + start)
        }

    override fun getSegments(): Single<List<Payload>> = Single.fromCallable {
        db.openHelper.readableDatabase.query("SELECT viewId, version, json FROM tblviews").use { cursor ->
            val list = ArrayList<Payload>()
            // An empty table gives an empty list; use closes the cursor even when reading throws.
            while (cursor.moveToNext()) list.add(read(cursor))
            list
        }
    }

    override fun findById(idx: Int): Single<Payload> = Single.fromCallable {
        db.openHelper.readableDatabase.query("SELECT viewId, version, json FROM tblviews WHERE viewId = ?", arrayOf<Any?>(idx)).use { cursor ->
            if (!cursor.moveToFirst()) throw NoSuchElementException("view $idx not stored")
            read(cursor)
        }
    }

    private fun read(cursor: Cursor) = Payload().apply {
        // Column indices follow the SELECT order viewId, version, json; SQL nulls stay null.
        version = if (cursor.isNull(0)) null else cursor.getInt(0)
        label = if (cursor.isNull(1)) null else cursor.getString(1)
        bytes = if (cursor.isNull(2)) null else cursor.getBlob(2)
    }
}
