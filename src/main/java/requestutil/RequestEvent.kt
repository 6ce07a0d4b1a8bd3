/*
 * send builds one line from status, message, code and url and logs it through Timber. Only the
 * exact status "Success" logs at info level; anything else logs as a warning. Invoking the object
 * as a coroutine block just calls send.
 */
package requestutil

import android.content.Context
import kotlinx.coroutines.CoroutineScope

/**
 * The outcome of a views sync request (status "Success"/"Error", a coded message, the HTTP code and
 * the url), reported to the log when sent. Run as a coroutine block it sends itself.
 */
class RequestEvent(
    val context: Context?,
    val status: String,
    val message: String,
    val code: Int,
    val url: String,
    val extra: Any? = null
) : suspend (CoroutineScope) -> Unit {

    fun send() {
        val line = "$status: $message (code $code, $url)"
        if (status == "Success") timber.log.Timber.i(line) else timber.log.Timber.w(line)
    }

    override suspend fun invoke(scope: CoroutineScope) = send()
}
