/*
 * Resets the push and analytics singletons so each test starts with fresh databases, preferences
 * and a synchronous test WorkManager. It also routes https URLs to the plain-http stub, and offers
 * await, a polling loop that lets background and main-looper work finish before assertions.
 */
package app.push

import android.content.Context
import android.util.Log
import androidx.work.Configuration
import androidx.work.WorkManager
import androidx.work.testing.SynchronousExecutor
import androidx.work.testing.WorkManagerTestInitHelper
import com.galsavik.analytics.model.TransEventDatabase
import org.robolectric.shadows.ShadowLooper
import push.AnalyticsManager
import push.BatchScheduler
import push.MessageCleaner
import push.MessageDatabaseProvider
import push.PreferenceStore
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLConnection
import java.net.URLStreamHandler
import java.security.cert.Certificate
import javax.net.ssl.HttpsURLConnection

/** Fresh push/analytics singletons per test, and https media URLs served by the loopback stub. */
object PushTestSupport {
    /**
     * WorkManager's test instance is set up first, so the WorkManager.getInstance handed to the
     * scheduler below is this test's synchronous one. Cached databases and stores are nulled so
     * they reopen against the current application. PreferenceStore.instance is cleared before a
     * new store is given to AnalyticsManager. The scheduler's receiverRegistered flag is reset so
     * it registers again.
     */
    fun freshStart(context: Context) {
        WorkManagerTestInitHelper.initializeTestWorkManager(
            context,
            Configuration.Builder().setMinimumLoggingLevel(Log.DEBUG).setExecutor(SynchronousExecutor()).build()
        )
        TransEventDatabase.instance = null
        com.galsavik.notificationcenter.db.MessageDatabase.instance = null
        MessageDatabaseProvider.instance = null
        MessageCleaner.InstanceHolder.INSTANCE.database = null
        PreferenceStore.instance = null
        AnalyticsManager.deviceInfo = PreferenceStore()
        val manager = AnalyticsManager.getInstance()
        // Dropped so the manager picks up the new TransEventDatabase instead of the previous
        // test's.
        manager.transEventDb = null
        manager.appContext = context
        val scheduler = BatchScheduler.InstanceHolder.INSTANCE
        scheduler.scheduler = WorkManager.getInstance(context)
        scheduler.receiverRegistered = false
        PushNotificationHelper.instance = null
        routeHttpsToLoopback()
    }

    /**
     * The helper downloads pictures through HttpsURLConnection only; the stub serves plain http on
     * loopback, so https URLs are opened as http on the same host and port (set once per JVM).
     */
    private fun routeHttpsToLoopback() {
        // URL.setURLStreamHandlerFactory throws an Error if called a second time in a JVM. A
        // system property, which survives across tests, records that the factory is already
        // installed.
        if (System.getProperty("push.test.https") != null) return
        System.setProperty("push.test.https", "1")
        URL.setURLStreamHandlerFactory { protocol ->
            if (protocol != "https") null else object : URLStreamHandler() {
                override fun openConnection(u: URL): URLConnection {
                    // The same host, port and file (path plus query) over plain http. u.file keeps
                    // query strings intact.
                    val plain = URL("http", u.host, u.port, u.file).openConnection() as HttpURLConnection
                    // Wrapped as an HttpsURLConnection so code that casts the opened connection to
                    // HttpsURLConnection still works. Reads, the response code and disconnect go
                    // to the plain connection.
                    return object : HttpsURLConnection(u) {
                        override fun connect() {
                            // Carries the caller's connect timeout over to the real connection
                            // before connecting.
                            plain.connectTimeout = connectTimeout
                            plain.connect()
                        }
                        override fun getInputStream() = plain.inputStream
                        override fun getResponseCode() = plain.responseCode
                        override fun disconnect() = plain.disconnect()
                        override fun usingProxy() = false
                        /**
                         * Fixed TLS answers for a connection that has no TLS: no local
                         * certificates and an empty server chain.
                         */
                        override fun getCipherSuite() = "loopback"
                        override fun getLocalCertificates(): Array<Certificate>? = null
                        override fun getServerCertificates(): Array<Certificate> = emptyArray()
                    }
                }
            }
        }
    }

    /** Waits up to [seconds] for work the SDK hands to its own threads, running the main looper. */
    fun await(seconds: Int = 10, done: () -> Boolean) {
        // The default 10 seconds gives a deadline 10 000 ms from now.
        val end = System.currentTimeMillis() + seconds * 1000L
        while (!done()) {
            // Throws AssertionError, so JUnit reports a timeout as an ordinary test failure.
            if (System.currentTimeMillis() > end) throw AssertionError("timed out")
            // Runs tasks queued on the main looper, which Robolectric would otherwise leave
            // pending while the test thread waits. Each pass then sleeps 20 ms for other threads.
            ShadowLooper.idleMainLooper()
            Thread.sleep(20)
        }
    }
}
