package app.card2

import com.google.gson.annotations.SerializedName
import model.BaseResponse

/**
 * validToken and validationCode have no getters here. Only bulkFreq and isValidLogin are exposed.
 */
class ValidationResponse : BaseResponse() {
    @SerializedName("validJToken")
    private val validToken = false

    @SerializedName("validationCode")
    private val validationCode = 0

    @SerializedName("bulkFreq")
    private val bulkFreq: String? = null

    @SerializedName("isValidLogin")
    private val isValidLogin = false

    fun getBulkFreq(): String? {
        return bulkFreq
    }

    fun isValidLogin(): Boolean {
        return isValidLogin
    }
}
