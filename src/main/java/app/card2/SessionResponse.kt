package app.card2

import ha.b_2
import model.BaseResponse

class SessionResponse : BaseResponse() {
    /**
     * Declared val with a null default. getSessionId is its only accessor.
     */
    @b_2("sessionId")
    private val sessionId: String? = null

    fun getSessionId(): String? {
        return sessionId
    }
}
