/*
 * Holds one bottom bar entry: its source JSON, navigation ids, titles, icon, and mutable drawing
 * bounds and alpha.
 */
package app.bottombar

import android.graphics.RectF
import android.graphics.drawable.Drawable
import org.json.JSONObject

data class BottomBarItem(var json: JSONObject, var hideBottomBar: Boolean, var position:Int, var id:Int, var parentContainerId: Int, var activityId:Int, var fragmentTag: String, var title: String, var fullTitle: String, var trackGA: Boolean, val icon: Drawable, var rect:RectF = RectF(), var alpha: Int) {
}
