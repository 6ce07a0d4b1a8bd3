/*
 * Builds a Single that runs the handshake when subscribed. Its response goes through one
 * SessionHandler twice: first as the mapping function that turns it into 0 or -1, then as the
 * success consumer of that result.
 */
package app.session

import android.content.Context
import app.card2.SessionResponse
import io.reactivex.Single

/**
 * Renews the session: the transaction-key handshake (TransKeyHandler), its response stored by
 * SessionHandler (0 = new session id stored, -1 = failed), and on 0 the app restarted at the
 * splash screen.
 */
class RequestBuilder(@JvmField val context: Context, kind: Int) {

    fun build(): Single<Int> {
        val handler = SessionHandler(this, 0)
        // Single.create defers TransKeyHandler until subscription, so calling build alone sends
        // nothing.
        return Single.create(TransKeyHandler(context, 0))
            .map { response: SessionResponse -> handler.apply(response) as Int }
            .doOnSuccess(handler)
    }
}
