package app.card2

import ha.b_2
import model.BaseResponse

/**
 * validToken and validationCode have no getters here. Only bulkFreq and isValidLogin are exposed.
 */
class ValidationResponse : BaseResponse() {
    @b_2("validJToken")
    private val validToken = false

    @b_2("validationCode")
    private val validationCode = 0

    @b_2("bulkFreq")
    private val bulkFreq: String? = null

    @b_2("isValidLogin")
    private val isValidLogin = false

    fun getBulkFreq(): String? {
        return bulkFreq
    }

    fun isValidLogin(): Boolean {
        return isValidLogin
    }
}
