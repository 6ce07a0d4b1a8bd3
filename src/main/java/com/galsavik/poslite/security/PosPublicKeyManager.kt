/*
 * Validates TLS server chains in two stages. The platform's default trust managers must first
 * accept the chain, and then the leaf certificate's public key must match a pinned value. The pin
 * is the Base64 SHA-256 hash of the key's encoded form, compared without regard to case against
 * the string given to the constructor.
 */
package com.galsavik.poslite.security

import android.util.Base64
import android.util.Log
import java.security.KeyStore
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import java.security.cert.CertificateException
import java.security.cert.X509Certificate
import java.security.interfaces.RSAPublicKey
import javax.net.ssl.TrustManagerFactory
import javax.net.ssl.X509TrustManager

class PosPublicKeyManager (private val publicKey : String) : X509TrustManager{
    private val sha256 = "SHA256"

    private fun getBase64EncodedSha256PublicKey(publicKey: RSAPublicKey): String? {
        var key: String? = null
        var digest: MessageDigest? = null
        try {
            digest = MessageDigest.getInstance(sha256)
        } catch (e: NoSuchAlgorithmException) {
            e.printStackTrace()
        }
        digest?.let {
            val publicKeyEncoded: ByteArray = it.digest(publicKey.encoded)
            // SHA-256 gives 32 bytes, which Base64 turns into 44 characters; stripping newlines
            // keeps the result comparable to a single-line pin.
            key = Base64.encodeToString(publicKeyEncoded,0).replace("\n", "")
        }
        return key
    }

    override fun checkClientTrusted(xcs: Array<out X509Certificate>, string: String) {
    }

    override fun checkServerTrusted(certificates: Array<out X509Certificate>?, authType: String){
        if (certificates == null) throw IllegalArgumentException("checkServerTrusted: X509Certificate array is null")
        if (certificates.isEmpty()) throw IllegalArgumentException("checkServerTrusted: X509Certificate is empty")

        try {
            val tmf = TrustManagerFactory.getInstance("X509")
            // A null KeyStore makes the factory use the system's installed CA certificates.
            tmf.init(null as KeyStore?)

            for (trustManager in tmf.trustManagers)
                (trustManager as X509TrustManager).checkServerTrusted(certificates, authType)
        } catch (e: Exception) {
            Log.e("PosPublicKeyManager", e.toString())
            throw CertificateException(e.toString())
        }

        // Pin the leaf certificate's public key hash
        val pubKey = getBase64EncodedSha256PublicKey(certificates[0].publicKey as RSAPublicKey)
        // pubKey is null when the digest algorithm is unavailable, and the !! then throws
        // NullPointerException rather than CertificateException.
        if(!publicKey.equals(other = pubKey!!, ignoreCase = true)) {
            Log.e("PosPublicKeyManager", "**** Certificate not trusted ****")
            throw CertificateException("**** Certificate not trusted ****")
        }
    }

    override fun getAcceptedIssuers(): Array<out X509Certificate>? = null
}
