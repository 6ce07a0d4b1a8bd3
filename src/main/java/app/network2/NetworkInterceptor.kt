/*
 * Application interceptor that logs each request, checks connectivity and passes the request on.
 * Any failure in the rest of the chain is reported as an IOException.
 */
package app.network2

import android.content.Context
import app.network.NoInternetException
import com.galsavik.poslite.utils.AppUtils
import okhttp3.Interceptor
import okhttp3.Response
import java.io.IOException

class NetworkInterceptor(val context: Context) : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        timber.log.Timber.d("intercept")
        if (!AppUtils.isNetworkConnected(context)) {
            // created but not thrown; the request still goes ahead
            NoInternetException()
        }

        try {
            val builder = chain.request()
            return chain.proceed(builder)
        } catch (e: IOException) {
            timber.log.Timber.d("IOException issue $e")
            throw e
        } catch (e: Exception) {
            timber.log.Timber.d("Exception issue")
            throw IOException(e)
        } catch (e: Throwable) {
            timber.log.Timber.d("Throwable issue")
            throw IOException(e)
        }
    }
}
