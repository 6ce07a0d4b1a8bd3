package app.error

/**
 * An error the API reported in its response (as opposed to a transport failure).
 */
open class ApiError(message: String?) : Throwable(message) {
    /** An API error the caller can recover from by retrying. */
    class Recoverable(message: String?) : ApiError(message)
}
