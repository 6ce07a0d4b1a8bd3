package app.network2

import android.content.Context
import android.net.Uri
import bg.b0_2
import bg.h_2
import com.google.gson.GsonBuilder
import java.lang.reflect.Modifier
import java.lang.reflect.Proxy
import java.util.ArrayDeque
import java.util.Collections
import java.util.concurrent.TimeUnit
import tg.a0_2
import tg.u_2
import tg.z_2

class ApiClient {
    companion object ApiClientFactory {
        var retrofit: a0_2? = null

        /**
         * A new HTTP client and interceptors are set up on every call, but only the first call's
         * are used, because retrofit is built once and then reused.
         */
        fun create(mContext: Context): ApiService? {
            var apiService: ApiService? = null
            // Building and reading retrofit under the companion lock stops two callers from
            // creating separate instances.
            val currentRetrofit = synchronized(this) {
                val interceptor = og.a_2(i1.f_2.L).apply { c = og.a_2.a_3.BODY }

                val certificate = "sha256/ifuln9TUjPQ/Gu24nMk0IwgUwE29Y8975dZMZMwBQWs="
                val pins = ArrayList<h_2.b_2>()
                val hostname = "api.example"
                // Every pin in the array is paired with the same hostname.
                for (pin in arrayOf(certificate)) {
                    pins.add(h_2.b_2(hostname, pin))
                }
                val certificatePinner = h_2(pins.toSet())
                val httpClient = b0_2.a_2().apply {
                    d(1L, TimeUnit.MINUTES)
                    if (certificatePinner != t) {
                        z = null
                    }
                    t = certificatePinner
                }
                val gson = GsonBuilder().apply { k = true }.create()

                httpClient.a(interceptor)
                httpClient.a(NetworkInterceptor(mContext))

                // Only the first call builds retrofit, so NetworkInterceptor keeps the first
                // caller's mContext.
                if (retrofit == null) {
                    retrofit = a0_2.a_2().apply {
                        d.add(vg.k_2())
                        d.add(ug.a_2(gson))
                        a(
                            Uri.Builder().scheme("https").encodedAuthority("api.example")
                                .appendPath("service").toString() + "/"
                        )
                        b = b0_2(httpClient)
                    }.b()
                }
                retrofit
            }
            if (currentRetrofit != null) {
                // builds the service proxy after checking the declaration
                if (!ApiService::class.java.isInterface) {
                    throw IllegalArgumentException("API declarations must be interfaces.")
                }
                val deque = ArrayDeque<Class<*>>(1)
                deque.add(ApiService::class.java)
                while (!deque.isEmpty()) {
                    val candidate = deque.removeFirst()
                    if (candidate.typeParameters.isNotEmpty()) {
                        val builder = StringBuilder("Type parameters are unsupported on ")
                        builder.append(candidate.name)
                        if (candidate != ApiService::class.java) {
                            builder.append(" which is an interface of ")
                            builder.append(ApiService::class.java.name)
                        }
                        throw IllegalArgumentException(builder.toString())
                    }
                    Collections.addAll(deque, *candidate.interfaces)
                }
                // When f is set, every non-static method is passed to b here, except default
                // methods when the platform's flag a is set.
                if (currentRetrofit.f) {
                    val platform = u_2.c
                    for (method in ApiService::class.java.declaredMethods) {
                        if (!(platform.a && method.isDefault) && !Modifier.isStatic(method.modifiers)) {
                            currentRetrofit.b(method)
                        }
                    }
                }
                // Every ApiService call goes through z_2 bound to this retrofit.
                apiService = Proxy.newProxyInstance(
                    ApiService::class.java.classLoader,
                    arrayOf(ApiService::class.java),
                    z_2(currentRetrofit, ApiService::class.java)
                ) as ApiService
            }
            return apiService
        }
    }
}
