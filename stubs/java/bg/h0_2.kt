// Stand-in for OkHttp's okhttp3.internal.connection.RealConnection, under the shrunk name the OkHttp
// copies http.* (no caller) use (isMultiplexed is internal in the library): the smallest type that compiles.
package bg

import okhttp3.Handshake

abstract class h0_2 {
    abstract val isMultiplexed: Boolean
    abstract val handshake: Handshake?
}
