/*
 * Declares the protocol-level transport that carries one request and response. Callers write
 * headers, stream the body through the sink from createRequestBody, then flush or finish, and
 * finally read the headers and open a source for the body. CodecCarrier is the connection-side
 * object a codec reports to when reuse must stop or work must be cancelled.
 */
package http

import fg.RealCall
import okhttp3.Request
import okhttp3.Response as f0_2
import okio.Sink
import okio.Source
import java.io.IOException

/**
 * CallServerInterceptor treats a null from readResponseHeaders during an expectContinue read as
 * permission to send the body, and a non-null one as the final response.
 */
public interface ExchangeCodec {
  /** Returns the carrier for this codec. */
  public fun carrier(): CodecCarrier

  /** Writes the headers of [request]. */
  @Throws(IOException::class)
  public fun writeRequestHeaders(request: Request)

  /** Returns a sink to which the body of [request] is written. */
  @Throws(IOException::class)
  public fun createRequestBody(request: Request, contentLength: Long): Sink

  /** Flushes the request to the underlying socket. */
  @Throws(IOException::class) public fun flushRequest()

  /** Finishes writing the request. */
  @Throws(IOException::class) public fun finishRequest()

  /** Reads the response headers; [expectContinue] is set while waiting for a `100` response. */
  @Throws(IOException::class) public fun readResponseHeaders(expectContinue: Boolean): f0_2.Builder?

  /** Returns the length of the response body as given by the response headers. */
  @Throws(IOException::class)
  public fun reportedContentLength(response: f0_2): Long

  /** Returns a stream that reads the response body. */
  @Throws(IOException::class) public fun openResponseBody(response: f0_2): Source

  /** Cancels this stream. */
  public fun cancel()

  /**
   * The interceptor calls noNewExchanges on this object to keep a connection from being reused
   * after a Connection: close or an unmet 100-continue.
   */
  public interface CodecCarrier {
    /** Allows no new exchanges on the connection. */
    public fun noNewExchanges()

    /** Cancels any pending exchanges. */
    public fun cancel()

    // Reports an I/O failure of the given call to the carrier.
    public fun onFailure(call: RealCall, e: IOException)

    public fun connection(): bg.h0_2
  }
}
