/*
 * Supplies screen JSON as RxJava Singles for a view id, built by AppUtils with the caller's
 * subscription container. The fallback variant either maps a remote error into a JSONObject or
 * reads a bundled asset. onCleared clears that same container.
 */
package app.card2

import app.log.Timber

import android.content.Context
import app.session.TransKeyHandler
import com.galsavik.poslite.utils.AppUtils
import io.reactivex.Single
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.internal.operators.single.SingleOnErrorReturn
import io.reactivex.plugins.RxJavaPlugins
import org.json.JSONException
import org.json.JSONObject

class CardsViewModel(val context: Context?, val compositDisposable: CompositeDisposable) :
    IntViewModel() {

    val common: AppUtils = AppUtils(context)

    fun getCards(viewId: Int): Single<JSONObject> =
        common.buildJsonSource(compositDisposable, context, viewId)

    @Throws(JSONException::class)
    fun getCardsWithLocalFallback(viewId: Int, isForceLocal: Boolean): Single<JSONObject> {

        return when {
            !isForceLocal -> {
                // TransKeyHandler(context, 1) turns any error from the remote source into the
                // emitted value. The result is cast to JSONObject.
                RxJavaPlugins.onAssembly(
                    SingleOnErrorReturn(
                        common.buildJsonSource(
                            compositDisposable, context, viewId
                        ),
                        { e -> TransKeyHandler(context, 1).apply(e) as JSONObject },
                        null
                    )
                )
            }
            else -> {
                // The asset is read when this method runs, not on subscription. A JSONException is
                // logged and the read is tried once more; a second failure leaves the method, as
                // @Throws declares.
                try {
                    Single.just(
                        AppUtils.loadJsonFromAsset(
                            context,
                            "defaultErrorScreen.json"
                        )
                    )
                } catch (e: JSONException) {
                    Timber.logDebugThrowable(e)
                    Single.just(AppUtils.loadJsonFromAsset(context, "defaultErrorScreen.json"))
                }
            }
        }
    }


    /**
     * Base cleanup runs first, then clear() on the container passed in by the caller.
     */
    public override fun onCleared() {
        super.onCleared()
        compositDisposable.clear()
    }
}
