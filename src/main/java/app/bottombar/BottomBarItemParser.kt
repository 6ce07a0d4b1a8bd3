/*
 * Turns a JSON array of item objects into BottomBarItem instances, one per object, in array order.
 * Missing keys fall back to opt defaults (0, false, empty string), except trackGA, which defaults
 * to true. An item whose icon is missing or yields no drawable aborts the whole parse with a
 * Throwable, so no partial list is returned.
 */
package app.bottombar

import android.content.Context
import android.graphics.drawable.Drawable
import androidx.core.content.ContextCompat
import app.action2.ViewActions
import org.json.JSONObject
import org.json.JSONArray

class BottomBarItemParser(val context: Context, val jsonArray: JSONArray) {

    fun parseItems(): List<BottomBarItem> {
        val items = mutableListOf<BottomBarItem>()
        for(itemJSON in ViewActions.asIterable<JSONObject>(jsonArray)){
            var txt = itemJSON.optString("text")

            // Title and fullTitle both come from the same "text" key, and empty text becomes "" in
            // each.
            var tag = itemJSON.optString("text")
            var trackGA = itemJSON.optBoolean("trackGA", true)
            val icon = itemJSON.optString("icon")
            val position = itemJSON.optInt("position")
            val id = itemJSON.optInt("id")
            val fragmentTag = itemJSON.optString("fragmentTag")
            val parentContainerId = itemJSON.optInt("parentContainerId")
            val activityId = itemJSON.optInt("activityId")
            val hideBottomBar = itemJSON.optBoolean("hideBottomBar")
            if(txt.isNullOrEmpty().not()){
                txt = txt.toString()
            }
            else{
                txt = null
            }
            if(tag.isNullOrEmpty().not()){
                tag = tag.toString()
            }
            else{
                tag = ""
            }
            var resIcon: Drawable? = null
            val iconName = when(icon.isNullOrEmpty()){
                false -> {
                    icon.toString()
                }
                else -> null
            }
            // The icon value must be at least 11 characters long, or substring throws before the
            // lookup.
            if(iconName != null) {
                // the drawable's resource name follows the first 11 characters of the icon value
                resIcon = ContextCompat.getDrawable(context, context.resources.getIdentifier(iconName.substring(11), "drawable", context.packageName))
            }

            if(resIcon == null){
                throw Throwable("Item icon can not be null!")
            }
            // Alpha starts at 0 and rect at an empty RectF; fullTitle receives tag.
            items.add(BottomBarItem(itemJSON, hideBottomBar, position, id, parentContainerId, activityId, fragmentTag, txt.orEmpty(), tag, trackGA, resIcon, alpha = 0))
        }
        return items
    }
}
