/*
 * Reads everything once at construction into read-only fields; a null json leaves all lists empty,
 * checkDenied false and itemList null.
 */
package permission

import android.content.Context
import app.model.ItemList
import com.google.gson.Gson
import org.json.JSONArray
import org.json.JSONObject

/**
 * The permissions a screen or action asks for, read from its "permissions" JSON: "list" (needed),
 * "optional", "checkDenied" (handle denials after the request), "deniedList" and the "items"
 * posted while permissions are missing. [owner] is the action config or activity that asked.
 */
class PermissionRequest2(context: Context?, json: JSONObject?, @JvmField val owner: Any?) {
    @JvmField val permissions: List<String> = strings(json?.optJSONArray("list"))
    @JvmField val optionalPermissions: List<String> = strings(json?.optJSONArray("optional"))
    @JvmField val deniedList: List<String> = strings(json?.optJSONArray("deniedList"))
    @JvmField val checkDenied: Boolean = json?.optBoolean("checkDenied") ?: false
    /**
     * Gson parses the whole permissions object as an ItemList, not only the items array.
     */
    @JvmField val itemList: ItemList? =
        if (json != null && json.has("items")) Gson().fromJson(json.toString(), ItemList::class.java) else null

    /**
     * Empty entries are dropped: ["CAMERA", "", "SMS"] gives [CAMERA, SMS]; a null array gives an
     * empty list.
     */
    private fun strings(array: JSONArray?): List<String> =
        (0 until (array?.length() ?: 0)).mapNotNull { array!!.optString(it).takeIf { p -> p.isNotEmpty() } }
}
