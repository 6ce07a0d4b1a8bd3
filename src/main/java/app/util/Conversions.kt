package app.util

import android.content.Context
import app.action2.ViewActions
import com.galsavik.poslite.EventActivity
import org.json.JSONArray
import org.json.JSONObject

/** The EventActivity a (possibly wrapped) context belongs to. */
fun findActivity(context: Context): EventActivity = ViewActions.findActivity(context)

/** The objects of [array], in order; entries that are not objects are skipped. */
fun toJsonObjectList(array: JSONArray): List<JSONObject> =
    (0 until array.length()).mapNotNull { array.optJSONObject(it) }
