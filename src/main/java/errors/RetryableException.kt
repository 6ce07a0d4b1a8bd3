package errors

import java.io.IOException

/** A failure worth a retry (the splash then shows its retry card). */
class RetryableException(message: String?) : IOException(message)
