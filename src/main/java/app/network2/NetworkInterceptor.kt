package app.network2

import android.content.Context
import app.network.NoInternetException
import bg.f0_2
import bg.y_2
import com.galsavik.poslite.utils.AppUtils
import http.g_2
import java.io.IOException

class NetworkInterceptor(val context: Context) : y_2 {
    override fun a(chain: y_2.a_2): f0_2 {
        xg.a_2.a.a("intercept")
        if (!AppUtils.isNetworkConnected(context)) {
            // created but not thrown; the request still goes ahead
            NoInternetException()
        }

        try {
            // Proceeds with the chain's current request unchanged.
            val builder = (chain as g_2).e
            return chain.c(builder)
        } catch (e: IOException) {
            xg.a_2.a.a("IOException issue $e")
            throw IOException()
        } catch (e: Exception) {
            xg.a_2.a.a("Exception issue")
            throw Exception()
        } catch (e: Throwable) {
            xg.a_2.a.a("Throwable issue")
            throw Throwable()
        }
    }
}
