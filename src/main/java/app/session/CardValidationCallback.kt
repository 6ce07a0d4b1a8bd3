package app.session

import app.card2.SessionResponse
import com.google.gson.Gson
import com.google.gson.i_2
import de.m_2
import tg.b_2
import tg.d_2
import tg.y_2

class CardValidationCallback(val resultHandler: m_2<SessionResponse>) : d_2<i_2> {

    override fun a(call: b_2<i_2>, rawResponse: y_2<i_2>) {
        // Nothing is logged or delivered when h() on the handler already returns true.
        if ((resultHandler as oe.a_2.a_3<SessionResponse>).h()) return
        xg.a_2.a.f("b")
        xg.a_2.a.a("Retrofit-Response" + rawResponse)
        try {
            // When the status check fails or the body is null, the handler gets an empty
            // SessionResponse instead of an error.
            if (rawResponse.a.H && rawResponse.b != null) {

                val response = Gson().fromJson(rawResponse.b.toString(), SessionResponse::class.java)
                when {
                    response.isSuccess() -> {
                        (resultHandler as oe.a_2.a_3<SessionResponse>).b(response)
                    }
                    else -> {
                        // A null message falls back to the generic text, both in this log and in
                        // the Throwable built below.
                        xg.a_2.a.e("onResponse: " + (response.message ?: "We are unable to process your request at this moment. Please try again later."))
                        // h() is checked again because the handler may have changed state since
                        // the early return above.
                        if (!(resultHandler as oe.a_2.a_3<SessionResponse>).h()) {
                            val exception =
                                Throwable(
                                    response.message ?: "We are unable to process your request at this moment. Please try again later."
                                )
                            // When c() returns false, the exception goes to ve.a_2.c instead.
                            if (!(resultHandler as oe.a_2.a_3<SessionResponse>).c(exception)) ve.a_2.c(exception)
                        }
                    }
                }
            } else {
                (resultHandler as oe.a_2.a_3<SessionResponse>).b(SessionResponse())
            }
        } catch (e: Exception) {
            // Parse or delivery failures are only logged, and the handler receives nothing.
            xg.a_2.a.f("b")
            xg.a_2.a.c(e.localizedMessage)
        }
    }

    override fun b(call: b_2<i_2>, t: Throwable) {
        xg.a_2.a.f("b")
        xg.a_2.a.c("Retrofit-Failure: url: ${call.c().a}")
        // Transport failures also deliver an empty SessionResponse rather than the Throwable.
        if (!(resultHandler as oe.a_2.a_3<SessionResponse>).h()) (resultHandler as oe.a_2.a_3<SessionResponse>).b(SessionResponse())
    }
}
