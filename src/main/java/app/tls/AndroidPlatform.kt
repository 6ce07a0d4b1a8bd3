/*
 * Adapts OkHttp's Platform to Android: TLS extensions and ALPN protocol lookup go to the first
 * socket adapter that matches a socket, certificate chains are cleaned through the platform trust
 * manager extensions, and cleartext policy comes from NetworkSecurityPolicy. Closeable leak
 * tracking pairs getStackTraceForCloseable with logCloseableLeak, so the object the first returns
 * must be passed as closer to the second.
 */
package app.tls

import android.annotation.SuppressLint
import android.net.http.X509TrustManagerExtensions
import android.os.Build
import android.security.NetworkSecurityPolicy
import android.util.CloseGuard
import javax.net.ssl.SSLSocket
import javax.net.ssl.X509TrustManager
import okhttp3.Protocol
import okhttp3.internal.platform.Platform
import okhttp3.internal.tls.CertificateChainCleaner
import okhttp3.internal.platform.android.Android10SocketAdapter
import sockets.AndroidCertificateChainCleaner
import okhttp3.internal.platform.android.AndroidSocketAdapter
import okhttp3.internal.platform.android.BouncyCastleSocketAdapter
import okhttp3.internal.platform.android.ConscryptSocketAdapter
import okhttp3.internal.platform.android.DeferredSocketAdapter
import okhttp3.internal.platform.android.SocketAdapter

class AndroidPlatform: Platform(){

    /**
     * Built once per instance, the list's order sets precedence because lookups take the first
     * match. The Android 10 adapter, present only on Dalvik at API 29+, wins over the deferred
     * Play, Conscrypt and BouncyCastle adapters, and unsupported adapters are dropped.
     */
    val providers= listOf<SocketAdapter?>(
        if ("Dalvik" == System.getProperty("java.vm.name") && Build.VERSION.SDK_INT >= 29) Android10SocketAdapter() else null,
        DeferredSocketAdapter(AndroidSocketAdapter.playProviderFactory),
        DeferredSocketAdapter(ConscryptSocketAdapter.factory),
        DeferredSocketAdapter(BouncyCastleSocketAdapter.factory)
    ).mapNotNull { it }
        .filter { it.isSupported() }

    override fun buildCertificateChainCleaner(trustManager: X509TrustManager): CertificateChainCleaner {
        // The extensions constructor rejects some trust managers with IllegalArgumentException,
        // and the base Platform cleaner is used instead.
        val extensions: X509TrustManagerExtensions? = try {
            X509TrustManagerExtensions(trustManager)
        } catch (iae: IllegalArgumentException) {
            // The trust manager is not supported by the extensions
            null
        }
        val cleaner = if (extensions != null) AndroidCertificateChainCleaner(trustManager, extensions) else null
        return cleaner ?: super.buildCertificateChainCleaner(trustManager)
    }

    override fun configureTlsExtensions(sslSocket: SSLSocket, hostname: String?, protocols: List<Protocol>) {
        // With no matching adapter the socket is left unconfigured, and getSelectedProtocol
        // returns null.
        providers.firstOrNull { it.matchesSocket(sslSocket) }
            ?.configureTlsExtensions(sslSocket, hostname, protocols)
    }

    override fun getSelectedProtocol(sslSocket: SSLSocket): String? {
        return providers.firstOrNull { it.matchesSocket(sslSocket) }
            ?.getSelectedProtocol(sslSocket)
    }

    @SuppressLint("NewApi")
    override fun isCleartextTrafficPermitted(hostname: String): Boolean {
        return NetworkSecurityPolicy.getInstance().isCleartextTrafficPermitted(hostname)
    }

    override fun getStackTraceForCloseable(method: String): Any? {
        return if (Build.VERSION.SDK_INT >= 30) {
            CloseGuard().apply { open(method) }
        } else {
            super.getStackTraceForCloseable(method)
        }
    }

    override fun logCloseableLeak(message: String, closer: Any?) {
        if (Build.VERSION.SDK_INT >= 30) {
            // At API 30+ the closer is the CloseGuard from getStackTraceForCloseable; below that
            // level, a null closer gets a hint on enabling FINE logging appended to the message.
            closer as CloseGuard
            closer.warnIfOpen()
        } else {
            val reporter = when {
                closer != null -> message
                else -> "$message To see where this was allocated, set the OkHttpClient logger level to FINE: " + "Logger.getLogger(OkHttpClient.class.getName()).setLevel(Level.FINE);"
            }
            log(reporter, 5, closer as Throwable?)
        }
    }

    companion object {
        val ALPN_AVAILABLE = Platform.isAndroid && Build.VERSION.SDK_INT >= 29
    }
}
