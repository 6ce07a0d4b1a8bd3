/*
 * Gson model for one entry, with a private type string and an ids list that is readable from
 * outside.
 */
package app.model

import com.google.gson.annotations.SerializedName

class TrackEntry {
    @SerializedName("type")
    private var type: String? = null

    @SerializedName("ids")
    var ids: List<Int>? = null
        private set
}
