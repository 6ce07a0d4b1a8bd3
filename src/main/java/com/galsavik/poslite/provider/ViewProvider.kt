/*
 * Serves the single table tblViews of the SQLite file view.db through the ContentProvider
 * interface, with ViewSQLHelper creating the schema the first time the file is opened. onCreate
 * opens the database, and the other operations pass selection, arguments and values straight to
 * it, ignoring the Uri except when insert builds its result. Insert works as an upsert keyed on
 * viewId.
 */
package com.galsavik.poslite.provider

import android.content.ContentProvider
import android.content.ContentValues
import android.content.Context
import android.content.UriMatcher
import android.database.Cursor
import android.database.sqlite.SQLiteConstraintException
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import android.net.Uri

class ViewProvider : ContentProvider() {
  companion object ViewProviderCompanion {
    const val databaseVersion = 1
    /**
     * The tblViews path under the authority; insert appends either a row id or an update count to
     * it.
     */
    val contentUri: Uri
    private val matcher = UriMatcher(UriMatcher.NO_MATCH)
    private const val VIEW_URI_MATCH = 0

    init {
      val AUTHORITY = "com.galsavik.poslite.data"
      val CONTENT_URI = Uri.parse("content://$AUTHORITY")
      val TABLE_NAME = "tblViews"

      contentUri = Uri.withAppendedPath(CONTENT_URI, TABLE_NAME)

      // Only the "view" path is registered, and none of the methods below consult the matcher.
      matcher.addURI(AUTHORITY, "view", VIEW_URI_MATCH)
    }
  }

  private var database: SQLiteDatabase? = null

  private var sqlHelper: ViewSQLHelper? = null

  override fun onCreate(): Boolean {
    sqlHelper = ViewSQLHelper(this.context!!)
    // Falls back to a read-only handle if a writable one cannot be opened, in which case later
    // writes fail while queries still work.
    database = try {
      sqlHelper!!.writableDatabase
    } catch (e: Exception) {
      sqlHelper!!.readableDatabase
    }
    return true
  }

  /**
   * database is set only by onCreate or insert, so delete, query and update need one of them to
   * have run first.
   */
  override fun delete(uri: Uri, selection: String?, selectionArgs: Array<String>?): Int =
      database!!.delete("tblViews", selection, selectionArgs)

  override fun insert(uri: Uri, values: ContentValues?): Uri? {
    if (sqlHelper == null) sqlHelper = ViewSQLHelper(this.context!!.applicationContext)
    if (database == null) {
      database = try {
        sqlHelper!!.writableDatabase
      } catch (e: Exception) {
        sqlHelper!!.readableDatabase
      }
    }
    // On a duplicate viewId the existing row is updated instead
    val noOfRows = try {
      // viewId is INTEGER PRIMARY KEY and so aliases the rowid, which means inserting viewId 42
      // returns 42; if 42 already exists, the constraint exception sends it to update, which
      // returns the count 1.
      database!!.insertOrThrow("tblViews", null, values!!)
    } catch (ex: SQLiteConstraintException) {
      update(uri, values, "viewId= ?", arrayOf(values!!.getAsString("viewId"))).toLong()
    }
    return Uri.withAppendedPath(contentUri, noOfRows.toString())
  }

  override fun query(
    uri: Uri,
    projection: Array<String>?,
    selection: String?,
    selectionArgs: Array<String>?,
    sortOrder: String?
  ): Cursor? {
    return database!!.query(
        "tblViews",
        projection,
        selection,
        selectionArgs,
        null,
        null,
        sortOrder
    )
  }

  override fun update(
    uri: Uri,
    contentValues: ContentValues?,
    whereClause: String?,
    whereArgs: Array<out String>?
  ): Int {
    return database!!.update("tblViews", contentValues, whereClause, whereArgs)
  }

  override fun getType(uri: Uri): String? = null

  override fun bulkInsert(uri: Uri, values: Array<out ContentValues>): Int {
    return super.bulkInsert(uri, values)
  }

  internal class ViewSQLHelper(context: Context) : SQLiteOpenHelper(
      context, "view.db", null, databaseVersion
  ) {

    override fun onCreate(database: SQLiteDatabase?) {
      database!!.execSQL(
          "CREATE TABLE `tblViews` (\n" +
              " `viewId` INTEGER PRIMARY KEY,\n" +
              " `version` TEXT,\n" +
              " `json` BLOB\n" +
              ")"
      )
    }

    override fun onUpgrade(database: SQLiteDatabase?, oldVersion: Int, newVersion: Int) {
    }
  }
}
