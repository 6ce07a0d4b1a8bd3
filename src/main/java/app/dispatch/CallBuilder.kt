/*
 * Builds one Retrofit call from the ApiCall's service, url and optional JSON, with the url passed
 * through HostSetting.url. toCall does the same as buildCall.
 */
package app.dispatch

import app.network2.ApiCall
import com.galsavik.poslite.HostSetting
import com.google.gson.JsonObject
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody.Companion.toRequestBody
import retrofit2.Call

/**
 * Turns an [ApiCall] into a Retrofit call: with a JSON body, a POST of the body to the call's url
 * (an endpoint name relative to the API base, or a full url); without, a GET of the url.
 * Null when the call has no service.
 */
class CallBuilder(val apiCall: ApiCall) {

    /**
     * Copies only the ApiCall reference, so both builders share the same ApiCall.
     */
    constructor(builder: CallBuilder) : this(builder.apiCall)

    fun buildCall(): Call<JsonObject>? {
        val service = apiCall.service ?: return null
        // A null json selects a GET, while an empty JSON object still makes a POST.
        val body = apiCall.json ?: return service.fetchJson(HostSetting.url(apiCall.url))
        // The body is the json's text encoded as UTF-8, and each call to buildCall makes a new,
        // unsent Call.
        return service.postJson(
            HostSetting.url(apiCall.url),
            body.toString().toRequestBody("application/json; charset=utf-8".toMediaType())
        )
    }

    fun toCall(): Call<JsonObject>? = buildCall()
}
