/*
 * Lazily builds one Room database named "views" and exposes its DAO through viewDao.
 */
package com.galsavik.poslite.data.local.db

import android.content.Context
import androidx.room.Room
import androidx.room.RoomDatabase
import app.data.PathProvider

abstract class ViewsDb : RoomDatabase() {
  abstract fun viewDao(): PathProvider

  companion object {
    @Volatile
    private var instance: ViewsDb? = null

    @JvmStatic
    fun getInstance(context: Context): ViewsDb {
      // The second null check inside synchronized stops two racing callers from each building
      // their own database.
      return instance ?: synchronized(this) {
        instance ?: Room.databaseBuilder(
          context, ViewsDb::class.java, "views"
        ).build().also {
          instance = it
        }
      }
    }
  }
}
