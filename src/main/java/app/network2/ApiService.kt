package app.network2

import bg.e0_2
import bg.g0_2
import com.google.gson.i_2
import tg.b_2
import wg.a_2
import wg.f_2
import wg.o_2
import wg.s_2
import wg.y_2

interface ApiService {
    @f_2
    fun fetchJson(@y_2 url: String): b_2<i_2>

    @f_2
    fun fetchText(@y_2 url: String): b_2<String>

    @f_2
    fun fetchBody(@y_2 url: String): b_2<g0_2>

    /**
     * The path comes from endPoint on each call; the three fetch methods each take a full url
     * instead.
     */
    @o_2("{endPoint}")
    fun postJson(
        @s_2(value = "endPoint", encoded = true) endPoint: String,
        @a_2 body: e0_2,
    ): b_2<i_2>
}
