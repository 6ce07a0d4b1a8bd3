/*
 * Compares a string preference with an expected value and runs the "onSuccess" or "onFailure"
 * action accordingly, ignoring case. The expected value is the fixed "expected" string or, with
 * "checkWithId", the current value of a visible component. A hidden component yields "" and can
 * first clear a preference. Errors from the follow-up action are shown as a toast. run2 returns
 * false only when "checkValuePref" is missing or not an object.
 */
package app.action

import android.view.View
import app.card.BaseComponent
import io.reactivex.disposables.Disposable
import app.action2.ViewActions.findActivity
import io.reactivex.Observable as ActionObservable
import io.reactivex.Observer
import app.adapters.PreferenceStore
import org.json.JSONObject

class CheckValueAction : Action {

    constructor(
        card: BaseComponent<*>,
        config: JSONObject,
        extras: JSONObject?
    ) : super(card, config, extras) {
    }

    override fun run2(): ActionObservable<Boolean> {
        if (!config.has("checkValuePref")) return ActionObservable.just(false)

        val checkValuePref = config.optJSONObject("checkValuePref") ?: return ActionObservable.just(false)
        val prefKey = checkValuePref.optString("key")
        val preferenceStore = PreferenceStore(context)
        var prefValue = preferenceStore.getString(prefKey)
        val expected: String?
        if (checkValuePref.has("checkWithId") && checkValuePref.optBoolean("checkWithId")) {
            val id = checkValuePref.optInt("id")
            val child = findCard(id)
            // A missing component counts as not visible.
            val isVisible = child?.view?.visibility == View.VISIBLE

            expected = if (isVisible) {
                card.getComponentValue(child, prefKey)
            } else if (checkValuePref.has("clearPrefParam")) {
                // The named preference is cleared before prefKey is read again. If
                // "clearPrefParam" equals "key", prefValue becomes "", which equals the expected
                // "", so onSuccess runs.
                val key = checkValuePref.optString("clearPrefParam")
                preferenceStore.putString(key, "")
                prefValue = preferenceStore.getString(prefKey)
                ""
            } else ""
        } else expected = checkValuePref.optString("expected")

        if (prefValue.equals(expected, ignoreCase = true)) {
            // Nothing runs when Factory.create returns null, for example when "onSuccess" is
            // absent.
            val onSuccessAction = Factory.create(card, checkValuePref.optJSONObject("onSuccess"))
            onSuccessAction?.execute(extras)
                ?.subscribe(object : Observer<Boolean> {
                    override fun onSubscribe(d: Disposable) {
                        //not required
                    }

                    override fun onNext(aBoolean: Boolean) {
                        //not required
                    }

                    override fun onError(e: Throwable) {
                        findActivity(context).showProgressToast(e.getLocalizedMessage(), null, null)
                    }

                    override fun onComplete() {
                        //not required
                    }
                })

        } else {
            // Same as the success path, but with the "onFailure" config.
            val onFailureAction = Factory.create(card, checkValuePref.optJSONObject("onFailure"))
            onFailureAction?.execute(extras)?.subscribe(object : Observer<Boolean> {
                override fun onSubscribe(d: Disposable) {
                    //not required
                }

                override fun onNext(aBoolean: Boolean) {
                    //not required
                }

                override fun onError(e: Throwable) {
                    findActivity(context).showProgressToast(e.getLocalizedMessage(), null, null)
                }

                override fun onComplete() {
                    //not required
                }
            })
        }
        // true is returned at once, without waiting for the follow-up action to finish.
        return ActionObservable.just(true)
    }
}
