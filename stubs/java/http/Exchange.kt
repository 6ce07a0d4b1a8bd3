// Stand-in for OkHttp 5's okhttp3.internal.connection.Exchange (internal members in the library) as
// the OkHttp copy http.CallServerInterceptor (no caller) uses it: the smallest type that compiles.
package http

import fg.RealCall
import java.io.IOException
import okhttp3.Request
import okhttp3.Response
import okhttp3.ResponseBody
import okio.Sink

abstract class Exchange {
    abstract val codec: ExchangeCodec
    abstract val connection: bg.h0_2
    abstract val call: RealCall
    abstract val hasFailure: Boolean

    abstract fun writeRequestHeaders(request: Request)

    abstract fun readResponseHeaders(expectContinue: Boolean): Response.Builder?

    abstract fun responseHeadersStart()

    abstract fun createRequestBody(request: Request, duplex: Boolean): Sink

    abstract fun trackFailure(e: IOException)

    abstract fun openResponseBody(response: Response): ResponseBody
}
