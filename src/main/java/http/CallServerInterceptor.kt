/*
 * Performs the final network step of a call: it writes the request headers, sends the body when
 * allowed (optionally waiting for a 100 Continue first), and finishes the request. It then reads
 * the response headers and attaches a body stream. Work is split into a send phase and a read
 * phase. If the exchange has tracked a send failure, that failure is held back so the server's
 * reply can still be read, and it is rethrown with any read error attached. It never calls
 * proceed, so it ends the interceptor chain.
 */
package http

import okhttp3.Interceptor
import okhttp3.Response as f0_2
import okio.buffer
import java.io.IOException
import java.net.ProtocolException

/** Makes the network call to the server. */
class CallServerInterceptor(private val forWebSocket: Boolean) : Interceptor {
  /**
   * Returns the response built from the server's headers with timestamps and body attached, or
   * throws the send or read failure.
   */
  @Throws(IOException::class)
  override fun intercept(chain: Interceptor.Chain): f0_2 {
    val realChain = chain as RealInterceptorChain
    // The cast and the non-null assertion both throw unless the chain carries an exchange.
    val exchange = realChain.exchange!!
    val request = realChain.request
    val requestBody = request.body
    // Taken before the headers are written, so the sent time includes header writing.
    val sentRequestMillis = System.currentTimeMillis()

    // Cleared once responseHeadersStart has been reported, so the read phase does not report it a
    // second time.
    var invokeStartEvent = true
    var responseBuilder: f0_2.Builder? = null
    var sendRequestException: IOException? = null
    try {
      exchange.writeRequestHeaders(request)

      // GET and HEAD never send a body, even when one is attached; any other method sends one only
      // when it is non-null.
      if (permitsRequestBody(request.method) && requestBody != null) {
        // If there's a "Expect: 100-continue" header on the request, wait for a "HTTP/1.1 100
        // Continue" response before transmitting the request body. If we don't get that, return
        // what we did get (such as a 4xx response) without ever transmitting the request body.
        if ("100-continue".equals(request.header("Expect"), ignoreCase = true)) {
          try {
            exchange.codec.flushRequest()
          } catch (e: IOException) {
            exchange.trackFailure(e)
            throw e
          }
          // A null builder means the server sent 100 and the body must be written; a non-null one
          // is its final answer, such as a 417, so the body is skipped.
          responseBuilder = exchange.readResponseHeaders(expectContinue = true)
          exchange.responseHeadersStart()
          invokeStartEvent = false
        }

        if (responseBuilder == null) {
          if (requestBody.isDuplex()) {
            // Prepare a duplex body so that the application can send a request body later.
            try {
              exchange.codec.flushRequest()
            } catch (e: IOException) {
              exchange.trackFailure(e)
              throw e
            }
            // The duplex sink is left open after writeTo, because the application keeps writing to
            // it later; this is also why finishRequest is skipped below.
            val bufferedRequestBody = exchange.createRequestBody(request, true).buffer()
            requestBody.writeTo(bufferedRequestBody)
          } else {
            // Write the request body if the "Expect: 100-continue" expectation was met.
            val bufferedRequestBody = exchange.createRequestBody(request, false).buffer()
            requestBody.writeTo(bufferedRequestBody)
            // Closing the sink marks the end of a non-duplex body before finishRequest runs.
            bufferedRequestBody.close()
          }
        } else {
          // Records the request side as complete, since no body will be written.
          exchange.call.messageDone(exchange, true, false, null)
          if (!exchange.connection.isMultiplexed) {
            // If the "Expect: 100-continue" expectation wasn't met, prevent the HTTP/1 connection
            // from being reused. Otherwise we're still obligated to transmit the request body to
            // leave the connection in a consistent state.
            exchange.codec.carrier().noNewExchanges()
          }
        }
      } else {
        exchange.call.messageDone(exchange, true, false, null)
      }

      // Duplex requests are still streaming their body, so finishing the request here would cut it
      // off.
      if (requestBody == null || !requestBody.isDuplex()) {
        try {
          exchange.codec.finishRequest()
        } catch (e: IOException) {
          exchange.trackFailure(e)
          throw e
        }
      }
    } catch (e: IOException) {
      // Only failures that the exchange has tracked reach the read phase, so a server that
      // rejected the request early can still deliver its response.
      if (e is okhttp3.internal.http2.ConnectionShutdownException) {
        throw e // No request was sent so there's no response to read.
      }
      if (!exchange.hasFailure) {
        throw e // Don't attempt to read the response; we failed to send the request.
      }
      sendRequestException = e
    }

    try {
      if (responseBuilder == null) {
        // With expectContinue false the codec is expected to return a builder; a null throws
        // NullPointerException.
        responseBuilder = exchange.readResponseHeaders(expectContinue = false)!!
        if (invokeStartEvent) {
          exchange.responseHeadersStart()
          invokeStartEvent = false
        }
      }
      var response =
          responseBuilder
              .request(request)
              .handshake(exchange.connection.handshake)
              .sentRequestAtMillis(sentRequestMillis)
              .receivedResponseAtMillis(System.currentTimeMillis())
              .build()
      var code = response.code
      // Only one unsolicited 100 is absorbed; a second 100 would be returned to the caller as the
      // response.
      if (code == 100) {
        // Server sent a 100-continue even though we did not request one. Try again to read the
        // actual response status.
        responseBuilder = exchange.readResponseHeaders(expectContinue = false)!!
        if (invokeStartEvent) {
          exchange.responseHeadersStart()
        }
        response =
            responseBuilder
                .request(request)
                .handshake(exchange.connection.handshake)
                .sentRequestAtMillis(sentRequestMillis)
                .receivedResponseAtMillis(System.currentTimeMillis())
                .build()
        code = response.code
      }

      // On a WebSocket upgrade (101) the body is left empty and no body stream is opened; every
      // other response gets a body stream opened by the exchange.
      response =
          if (forWebSocket && code == 101) {
            // Connection is upgrading, but we need to ensure interceptors see a non-null response
            // body.
                                  response.newBuilder().body(okhttp3.internal.EMPTY_RESPONSE).build()
          } else {
            response.newBuilder().body(exchange.openResponseBody(response)).build()
          }

      // A close request from either side stops this connection from carrying further exchanges.
      if (("close".equals(response.request.header("Connection"), ignoreCase = true)) ||
          ("close".equals(response.header("Connection"), ignoreCase = true))) {
        exchange.codec.carrier().noNewExchanges()
      }

      // 204 and 205 must carry no body. A missing body counts as -1 and passes, while, for
      // example, a 204 reporting length 10 throws.
      if ((code == 204 || code == 205) && response.body?.contentLength() ?: -1 > 0L) {
        throw ProtocolException(
            "HTTP $code had non-zero Content-Length: ${response.body?.contentLength()}")
      }

      return response
    } catch (e: IOException) {
      // The read error is attached as suppressed, and the earlier send error is rethrown as the
      // main cause.
      if (sendRequestException != null) {
        sendRequestException.addSuppressed(e)
        throw sendRequestException
      }
      throw e
    }
  }
}
