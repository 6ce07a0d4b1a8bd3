/*
 * Builds TLS sockets whose server checks go through a PosPublicKeyManager created from the
 * constructor's publicKey, and makes each socket also offer TLSv1.1 and TLSv1.2. The init block
 * sets up an SSLContext once and keeps its socket factory. Every createSocket overload delegates
 * to that factory and passes the result through enableTLSOnSocket, which widens the enabled
 * protocol list. Cipher suite queries are forwarded unchanged.
 */
package com.galsavik.poslite.security

import java.io.IOException
import java.net.InetAddress
import java.net.Socket
import java.security.KeyManagementException
import java.security.NoSuchAlgorithmException
import javax.net.ssl.SSLContext
import javax.net.ssl.SSLSocket
import javax.net.ssl.SSLSocketFactory
import javax.net.ssl.TrustManager

class PosTLSSocketFactory @Throws(KeyManagementException::class, NoSuchAlgorithmException::class) constructor(
    publicKey: String
) : SSLSocketFactory() {
    /**
     * Assigned once in init, before any override can run; all socket creation and cipher suite
     * queries go through it.
     */
    private var internalSSLSocketFactory: SSLSocketFactory

    init {
        val context = SSLContext.getInstance("TLS")
        // Null key managers mean no client certificate is offered, and null randomness lets the
        // platform choose its default source; the single trust manager decides whether the server
        // is accepted.
        context.init(null, arrayOf<TrustManager>(PosPublicKeyManager(publicKey)), null)
        internalSSLSocketFactory = context.socketFactory
    }

    override fun getDefaultCipherSuites(): Array<String> {
        return internalSSLSocketFactory.defaultCipherSuites
    }

    override fun getSupportedCipherSuites(): Array<String> {
        return internalSSLSocketFactory.supportedCipherSuites
    }

    @Throws(IOException::class)
    override fun createSocket(s: Socket, host: String, port: Int, autoClose: Boolean): Socket {
        return enableTLSOnSocket(internalSSLSocketFactory.createSocket(s, host, port, autoClose))
    }

    @Throws(IOException::class)
    override fun createSocket(host: String, port: Int): Socket {
        return enableTLSOnSocket(internalSSLSocketFactory.createSocket(host, port))
    }

    @Throws(IOException::class)
    override fun createSocket(host: String, port: Int, localHost: InetAddress, localPort: Int): Socket {
        return enableTLSOnSocket(internalSSLSocketFactory.createSocket(host, port, localHost, localPort))
    }

    @Throws(IOException::class)
    override fun createSocket(host: InetAddress, port: Int): Socket {
        return enableTLSOnSocket(internalSSLSocketFactory.createSocket(host, port))
    }

    @Throws(IOException::class)
    override fun createSocket(address: InetAddress, port: Int, localAddress: InetAddress, localPort: Int): Socket {
        return enableTLSOnSocket(
            internalSSLSocketFactory.createSocket(
                address, port, localAddress, localPort
            )
        )
    }

    /**
     * Returns a new array that keeps the input order and appends any missing TLSv1.1, then any
     * missing TLSv1.2; e.g. [TLSv1] becomes [TLSv1, TLSv1.1, TLSv1.2], while an array already
     * holding both comes back with the same contents.
     */
    private fun checkAndAddTlsV11and12(ss: Array<String>): Array<String> {
        var tls11Enabled = false
        var tls12Enabled = false
        for (s in ss) {
            if (s == "TLSv1.1") tls11Enabled = true
            if (s == "TLSv1.2") tls12Enabled = true
        }
        val arrList: MutableList<String> = ArrayList<String>(listOf(*ss))
        if (!tls11Enabled) arrList.add("TLSv1.1")
        if (!tls12Enabled) arrList.add("TLSv1.2")
        return arrList.toTypedArray()
    }

    private fun enableTLSOnSocket(socket: Socket): Socket {
        // Sockets that are not SSLSockets are returned untouched.
        if (socket is SSLSocket) {
            socket.enabledProtocols = checkAndAddTlsV11and12(socket.enabledProtocols)
        }
        return socket
    }
}
