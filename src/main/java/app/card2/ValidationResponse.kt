/*
 * Gson-filled reply of a validation call, adding token, code, login and bulk-frequency fields to
 * the base response. Gson writes the private vals by reflection; the initializers only remain when
 * a key is absent.
 */
package app.card2

import com.google.gson.annotations.SerializedName
import model.BaseResponse

/**
 * validationCode has no getter here; validJToken, bulkFreq and isValidLogin are exposed.
 */
class ValidationResponse : BaseResponse() {
    @SerializedName("validJToken")
    private val validJToken = false

    @SerializedName("validationCode")
    private val validationCode = 0

    @SerializedName("bulkFreq")
    private val bulkFrequency: String? = null

    @SerializedName("isValidLogin")
    private val validLogin = false

    fun getBulkFreq(): String? {
        return bulkFrequency
    }

    fun isValidToken(): Boolean {
        return validJToken
    }

    fun isValidLogin(): Boolean {
        return validLogin
    }
}
