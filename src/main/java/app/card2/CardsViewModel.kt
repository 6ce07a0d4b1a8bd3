package app.card2

import app.log.Timber

import android.content.Context
import app.session.TransKeyHandler
import com.galsavik.poslite.utils.AppUtils
import io.reactivex.Single
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.internal.operators.single.SingleOnErrorReturn
import org.json.JSONException
import org.json.JSONObject

class CardsViewModel(val context: Context?, val compositDisposable: a_2) :
    IntViewModel() {

    val common: AppUtils = AppUtils(context)

    fun getCards(viewId: Int): l_2<JSONObject> =
        common.getCards(compositDisposable, context, viewId)

    @Throws(JSONException::class)
    fun getCardsWithLocalFallback(viewId: Int, isForceLocal: Boolean): l_2<JSONObject> {

        // Takes the network path unless isForceLocal is set. The local path reads the bundled
        // error-screen JSON.
        return when {
            !isForceLocal -> {
                ve.a_2.b(
                    SingleOnErrorReturn(
                        common.getCards(
                            compositDisposable, context, viewId
                        ),
                        TransKeyHandler(context, 1),
                        null
                    )
                )
            }
            else -> {
                try {
                    l_2.f(
                        AppUtils.loadJsonFromAsset(
                            context,
                            "defaultErrorScreen.json"
                        )
                    )
                } catch (e: JSONException) {
                    // After a JSONException, the same asset is loaded once more. A second failure
                    // propagates to the caller, as @Throws declares.
                    Timber.logDebugThrowable(e)
                    l_2.f(AppUtils.loadJsonFromAsset(context, "defaultErrorScreen.json"))
                }
            }
        }
    }


    /**
     * Base cleanup runs first, then c() on the container passed in by the caller.
     */
    override fun onCleared() {
        super.onCleared()
        compositDisposable.c()
    }
}
