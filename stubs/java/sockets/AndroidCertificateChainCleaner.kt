// Stand-in for OkHttp's AndroidCertificateChainCleaner (okhttp3.internal.platform.android; internal in
// the library), used by the OkHttp copy app.tls.AndroidPlatform (no caller): the platform's
// trust-manager extensions check and return the trusted chain.
package sockets

import android.net.http.X509TrustManagerExtensions
import java.security.cert.Certificate
import java.security.cert.CertificateException
import java.security.cert.X509Certificate
import javax.net.ssl.SSLPeerUnverifiedException
import javax.net.ssl.X509TrustManager
import okhttp3.internal.tls.CertificateChainCleaner

/**
 * Unlike OkHttp's class, equals and hashCode are not overridden, so two cleaners over the same
 * trust manager do not compare equal.
 */
class AndroidCertificateChainCleaner(
    private val trustManager: X509TrustManager,
    private val extensions: X509TrustManagerExtensions
) : CertificateChainCleaner() {

    override fun clean(chain: List<Certificate>, hostname: String): List<Certificate> {
        val certificates = (chain as List<X509Certificate>).toTypedArray()
        try {
            return extensions.checkServerTrusted(certificates, "RSA", hostname)
        } catch (ce: CertificateException) {
            throw SSLPeerUnverifiedException(ce.message).apply { initCause(ce) }
        }
    }
}
