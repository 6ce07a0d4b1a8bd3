/*
 * Gson model holding the entries parsed from the JSON key "items"; it stays null if that key is
 * absent.
 */
package app.model

import com.google.gson.annotations.SerializedName

class ItemList {
    @SerializedName("items")
    var items: List<TrackEntry>? = null
        private set
}
