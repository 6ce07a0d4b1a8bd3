/*
 * Gson fills the fields by their serialized names; the JSON constructor reads the same keys by
 * hand.
 */
package model

import com.google.gson.annotations.SerializedName
import org.json.JSONObject

/**
 * The status part every API response carries: `status` ("success" or not), `statusCode` (2001 =
 * session expired) and a message. Built by Gson (no-arg) or from a decrypted JSON object.
 */
open class BaseResponse() {
    @SerializedName("status")
    var status: String? = null

    @SerializedName("statusCode")
    var statusCode: Int = 0

    @SerializedName("message")
    var message: String? = null

    constructor(json: JSONObject?) : this() {
        if (json != null) {
            // Absent keys give status null and statusCode 0; message falls back to statusDesc,
            // then to null.
            status = if (json.has("status")) json.optString("status") else null
            statusCode = json.optInt("statusCode")
            message = if (json.has("message")) json.optString("message") else json.optString("statusDesc", null)
        }
    }

    /**
     * Case-insensitive: SUCCESS counts, a null status does not; isSuccessful and isValid give the
     * same answer.
     */
    fun isSuccess(): Boolean = "success".equals(status, ignoreCase = true)

    fun isSuccessful(): Boolean = isSuccess()

    val isValid: Boolean get() = isSuccess()

    /**
     * Any code but 2001 counts as valid, including the default 0.
     */
    fun isSessionValid(): Boolean = statusCode != 2001

    /** False when the response carries no status at all (nothing came back from the backend). */
    fun isConnected(): Boolean = status != null
}
