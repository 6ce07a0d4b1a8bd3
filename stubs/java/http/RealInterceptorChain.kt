// Stand-in for OkHttp's okhttp3.internal.http.RealInterceptorChain as the OkHttp copy
// http.CallServerInterceptor (no caller) reads it (its exchange is internal in OkHttp 4):
// the smallest type that compiles.
package http

import okhttp3.Request

/**
 * Unlike OkHttp's RealInterceptorChain, this one holds only the exchange and the request and has
 * no proceed().
 */
open class RealInterceptorChain(val exchange: Exchange?, val request: Request)
