/*
 * Two pure lookups that turn a failure into a UserError holding fixed English text. Anything not
 * recognized, including a null throwable, gets GENERIC.
 */
package app.error

import java.io.IOException
import java.net.SocketTimeoutException
import java.net.UnknownHostException

/**
 * Turns a failed call (its throwable or HTTP status) into the message shown to the user.
 */
object ErrorMapper {

    class UserError(val message: String)

    const val GENERIC = "We are unable to process your request at this moment. Please try again later."

    /**
     * The order matters: UnknownHostException and SocketTimeoutException are IOExceptions, so they
     * are tested before the IOException branch. A NoInternetException or ApiError with no message
     * falls back to GENERIC.
     */
    @JvmStatic
    fun fromThrowable(t: Throwable?): UserError = UserError(
        when (t) {
            is app.network.NoInternetException -> t.message ?: GENERIC
            is UnknownHostException -> "Please check your internet connection!"
            is SocketTimeoutException -> "The server is taking too long to respond. Please try again later."
            is ApiError -> t.message ?: GENERIC
            is IOException -> "Unable to reach the server. Please try again later."
            else -> GENERIC
        }
    )

    @JvmStatic
    fun fromStatusCode(code: Int): UserError = UserError(
        when (code) {
            // 401 and 403 both get the session message. For example, 503 falls in 500..599, while
            // 400 or 302 get GENERIC.
            401, 403 -> "Your session has expired. Please login again."
            404 -> "The requested service is not available."
            in 500..599 -> "The server is unavailable at the moment. Please try again later."
            else -> GENERIC
        }
    )
}
