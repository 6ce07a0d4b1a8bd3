package banner

import app.log.Timber

import app.adapters.PreferenceStore
import app.crypto.CryptoUtils
import app.error.ErrorMapper
import android.view.View
import com.google.gson.i_2
import com.galsavik.poslite.EventBottomSheetFragment
import com.galsavik.poslite.security.NativeForIv
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class RetrofitCallback(
    private val pendingResult: de.m_2<JSONObject>,
    private val owner: EventBottomSheetFragment
)
    : Callback<i_2> {

    override fun onResponse(call: Call<i_2>, response: Response<i_2>) {
        if ((pendingResult as oe.a_2.a_3<JSONObject>).h()) {
            return
        }
        Timber.logVerbose("Retrofit-Response $response")
        try {
            when {
                owner.activity == null -> throw Exception("Activity is null")
                !response.isSuccessful || response.body() == null -> {
                    val error = Throwable("We are unable to process your request at this moment. Please try again later.")
                    if (!(pendingResult as oe.a_2.a_3<JSONObject>).c(error)) {
                        ve.a_2.c(error)
                    }
                }
                else -> {
                    val token = JSONObject(response.body().toString()).optString("response");
                    val iv  = NativeForIv.getIvSO() + "HRRnDSsaqJXvrnfkhaG"
                    val decryptText = CryptoUtils.decryptBase64Json(
                        token, PreferenceStore(owner.context).getString("sessionId"), iv, true)

                    when {
                        decryptText == null -> {
                            val error = Throwable("We are unable to process your request at this moment. Please try again later.")
                            if (!(pendingResult as oe.a_2.a_3<JSONObject>).c(error)) {
                                ve.a_2.c(error)
                            }
                        }
                        else -> (pendingResult as oe.a_2.a_3<JSONObject>).b(decryptText)
                    }
                }
            }
        } catch (e: Exception) {
            Timber.logDebugThrowable(e)
        }
    }

    override fun onFailure(call: Call<i_2>, t: Throwable) {
        if ((pendingResult as oe.a_2.a_3<JSONObject>).h()) {
            return
        }
        Timber.logDebug("Retrofit-Failure" + t.message)
        owner.binding?.buttonsLayout?.visibility = View.GONE
        val error = Throwable(ErrorMapper.fromThrowable(t).message)
        if (!(pendingResult as oe.a_2.a_3<JSONObject>).c(error)) {
            ve.a_2.c(error)
        }
    }
}
