/*
 * Builds the Retrofit instance behind ApiService once, caches it, and returns a service proxy from
 * it. Each call assembles an OkHttp client with body logging in debuggable builds, one pinned
 * certificate, a one-minute read timeout and the connectivity interceptor. That client is used
 * only by the call that finds no cached instance.
 */
package app.network2

import android.content.Context
import android.content.pm.ApplicationInfo
import android.net.Uri
import com.galsavik.poslite.HostSetting
import com.google.gson.GsonBuilder
import java.util.concurrent.TimeUnit
import okhttp3.CertificatePinner
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.converter.scalars.ScalarsConverterFactory

class ApiClient {
    companion object ApiClientFactory {
        /**
         * Once set, later create calls reuse it; set it back to null to rebuild with new settings.
         */
        var retrofit: Retrofit? = null

        @JvmStatic
        fun create(mContext: Context): ApiService? {
            var apiService: ApiService? = null
            // The companion's lock makes checking and setting retrofit atomic, so concurrent first
            // calls build only one instance.
            val currentRetrofit = synchronized(this) {
                val debuggable = (mContext.applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE) != 0
                val interceptor = HttpLoggingInterceptor().apply {
                    level = if (debuggable) HttpLoggingInterceptor.Level.BODY else HttpLoggingInterceptor.Level.NONE
                }

                val certificate = "sha256/ifuln9TUjPQ/Gu24nMk0IwgUwE29Y8975dZMZMwBQWs="
                val pins = CertificatePinner.Builder()
                val hostname = "api.example"
                // OkHttp accepts the connection when any listed pin matches the server's
                // certificate chain.
                for (pin in arrayOf(certificate)) {
                    pins.add(hostname, pin)
                }
                val certificatePinner = pins.build()
                val httpClient = OkHttpClient.Builder().apply {
                    readTimeout(1L, TimeUnit.MINUTES)
                    certificatePinner(certificatePinner)
                }
                val gson = GsonBuilder().apply { setLenient() }.create()

                httpClient.addInterceptor(interceptor)
                httpClient.addInterceptor(NetworkInterceptor(mContext))

                if (retrofit == null) {
                    retrofit = Retrofit.Builder().apply {
                        // Scalars is tried first, so String results are read as plain text; other
                        // types fall through to the lenient Gson converter.
                        addConverterFactory(ScalarsConverterFactory.create())
                        addConverterFactory(GsonConverterFactory.create(gson))
                        // Retrofit rejects a base URL whose path does not end in a slash, which is
                        // why one is appended.
                        baseUrl(HostSetting.url(
                            Uri.Builder().scheme("https").encodedAuthority("api.example")
                                .appendPath("service").toString() + "/"
                        ))
                        client(httpClient.build())
                    }.build()
                }
                retrofit
            }
            if (currentRetrofit != null) {
                // Every ApiService call goes through the proxy bound to this retrofit.
                apiService = currentRetrofit.create(ApiService::class.java)
            }
            return apiService
        }
    }
}
