/*
 * Chooses one of four behaviours from the constructor's type code. Type 0 shows a rating bottom
 * sheet and emits when it is dismissed, 1 clears or blanks encrypted preference keys, and 2 loads
 * cards by id through the activity's view-model for a callback that gets the fragment manager. Any
 * other value copies values described in config into PreferenceStore. Each branch reads only its
 * own config keys, and type never changes after construction, so one instance always takes the
 * same branch.
 */
package app.action

import android.content.Context
import app.action2.ViewActions
import app.actions.SwitchDispatcher
import app.adapters.PreferenceStore
import app.card.BaseComponent
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.galsavik.poslite.R
import com.galsavik.poslite.security.EncryptedPreference
import org.json.JSONArray
import org.json.JSONObject
import push.util.isNotNull
import push.util.isNull

class TypedAction(card: BaseComponent<*>, config: JSONObject, extras: JSONObject?, val type: Int,) :
    Action(card, config, extras) {

    override fun run2() : io.reactivex.Observable<Boolean> {
        when (type) {
            0 -> {
                // Returned after the sheet is shown. It emits and completes when the sheet is dismissed.
                val observable = io.reactivex.subjects.PublishSubject.create<Boolean>()
                val bottomSheetDialog = BottomSheetDialog(context!!)
                bottomSheetDialog.setContentView(R.layout.rating_bottom_sheet_dialog)
                // PublishSubject does not replay, so only observers subscribed before the dismiss
                // get the true and the completion.
                bottomSheetDialog.setOnDismissListener {
                    observable.onNext(true)
                    observable.onComplete()
                }
                bottomSheetDialog.show()
                return observable
            }

            1 -> {
                // clearAllPref empties the whole encrypted_preferences SharedPreferences file,
                // then the key blanking below still runs.
                if(config!!.has("clearAllPref") && config!!.optBoolean("clearAllPref")){
                    val preferences = context!!.getSharedPreferences("encrypted_preferences", Context.MODE_PRIVATE)
                    preferences.edit().clear().apply()

                    app.log.Timber.Forest.logVerbose("Preference cleared with ClearPreferenceAction")
                }

                val keys = config!!.optJSONArray("prefKeys")
                // Without prefKeys the result is false, even if the file was already cleared
                // above.
                if (keys.isNull()) return io.reactivex.Observable.just(false)

                if (keys != null) {
                    for (key in ViewActions.asIterable<Any>(keys)) {
                        // Each non-empty key is set to an empty string rather than removed; an
                        // entry that is not a String makes the cast throw.
                        if ((key as String).isNotEmpty()) {
                            var preference: EncryptedPreference? = null
                            if (context.isNotNull()) {
                                try {
                                    preference = EncryptedPreference.getInstance(context!!, "encrypted_preferences")
                                } catch (e: Exception) {
                                    app.log.Timber.Forest.logDebugThrowable(e)
                                }
                            }
                            preference?.putString(key, "")
                        }
                    }
                }
                return io.reactivex.Observable.just(true)
            }

            2 -> if (config!!.has("id")) {
                // The context is swapped for the activity so the lookups that follow work on it.
                context = ViewActions.findActivity(context)
                val supportFragmentManager =
                    ViewActions.findActivity(context).supportFragmentManager
                val cardsViewModel =
                    ViewActions.findActivity(context).cardViewModel
                val cardsObservable = cardsViewModel?.getCards(config!!.optInt("id"))
                @Suppress("UNCHECKED_CAST")
                val observer = io.reactivex.internal.observers.ConsumerSingleObserver<JSONObject>(
                    TaskCallback(this@TypedAction, supportFragmentManager) as io.reactivex.functions.Consumer<JSONObject>,
                    SwitchDispatcher.INSTANCE_28 as io.reactivex.functions.Consumer<Throwable>
                )
                cardsObservable!!.subscribe(observer)
                te.e_2<JSONObject>().a(observer)
                return io.reactivex.Observable.just(true)
            } else {
                // Without an id nothing is loaded, but the action still reports true.
                return io.reactivex.Observable.just(true)
            }

            else -> {
                val preferenceStore = PreferenceStore(context!!)
                // A missing values array gives false; each entry is one key/value write, done in
                // array order.
                if (!config!!.has("values")) return io.reactivex.Observable.just(false)
                val values = config!!.optJSONArray("values") ?: JSONArray()
                for (j in (0 until values.length()).map {
                    index -> values.getJSONObject(index)
                }) {
                    var key:String
                    val value : String?
                    if (j.has("fieldName")) {
                        key = j.optString("fieldName")
                        value = if (j.has("id")) {
                            val component =
                                findCard(j.getInt("id"))
                            val viewId = j.optString("value", "")
                            card.getComponentValue(component, viewId)
                        } else  if (j.has("preferenceGet")) {    //This will get from preference and save with different key
                            val key1 = j.optString("preferenceGet")
                            preferenceStore.getString(key1)
                        } else if (j.has("getValueFromApi")) {
                            extras?.optString(j.optString("getValueFromApi"))
                        } else {
                            j.optString("value")
                        }
                    } else {
                        // Without fieldName, the entry's id is the key and its value is stored as
                        // given.
                        key = j.optString("id")
                        value = j.optString("value")
                    }
                    preferenceStore.putString(key,value)
                }
                return io.reactivex.Observable.just(true)
            }
        }
    }
}
