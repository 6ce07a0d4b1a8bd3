/*
 * Classifies HTTP methods by their body rules; CallServerInterceptor uses permitsRequestBody to
 * decide whether an attached body is sent.
 */
package http

/** Returns true if [method] requires a request body. */
public fun requiresRequestBody(method: String): Boolean {
  return (method == "POST" ||
      method == "PATCH" ||
      method == "PUT" ||
      method == "DELETE" ||
      method == "MOVE")
}

/** Returns true if [method] permits a request body. */
public fun permitsRequestBody(method: String): Boolean {
  return !(method == "GET" || method == "HEAD")
}
