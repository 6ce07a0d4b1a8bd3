// Stand-in for OkHttp's okhttp3.internal.connection.RealCall as the OkHttp copies http.* (no caller)
// use it (messageDone is internal in the library): the smallest type that compiles.
package fg

import http.Exchange
import java.io.IOException

abstract class RealCall {
    abstract fun messageDone(exchange: Exchange, requestDone: Boolean, responseDone: Boolean, e: IOException?): IOException?
}
