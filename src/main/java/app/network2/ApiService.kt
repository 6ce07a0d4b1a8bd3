package app.network2

import com.google.gson.JsonElement
import com.google.gson.JsonObject
import okhttp3.RequestBody
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Url

interface ApiService {
    @GET
    fun fetchJson(@Url url: String): Call<JsonObject>

    @GET
    fun fetchText(@Url url: String): Call<String>

    @GET
    fun fetchBody(@Url url: String): Call<ResponseBody>

    /**
     * The path comes from endPoint on each call; the three fetch methods each take a full url
     * instead.
     */
    @POST("{endPoint}")
    fun postJson(
        @Path(value = "endPoint", encoded = true) endPoint: String,
        @Body body: RequestBody,
    ): Call<JsonObject>

    /** A GET of a full url like the fetch methods above, its body any JSON (the views' common version). */
    @GET
    fun fetchJsonElement(@Url url: String): Call<JsonElement>
}
