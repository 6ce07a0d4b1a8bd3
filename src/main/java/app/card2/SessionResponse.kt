/*
 * Gson-filled response adding a nullable session id, exposed read-only through its getter.
 */
package app.card2

import com.google.gson.annotations.SerializedName
import model.BaseResponse

class SessionResponse : BaseResponse() {
    @SerializedName("sessionId")
    private val sessionId: String? = null

    fun getSessionId(): String? {
        return sessionId
    }
}
