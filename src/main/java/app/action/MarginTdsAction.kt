/*
 * Watches the amount typed into a text field and, after each change, recomputes margin, TDS and
 * derived totals. It writes them as "text" into the action objects of the config's "values" array.
 * run2 reads percentages and options from the config or from preferences, then subscribes a
 * debounced stream of the field's text. Each value passes through applyMargins before reaching a
 * consumer on the main thread. run2 returns false.
 */
package app.action

import android.text.TextUtils
import android.widget.EditText
import com.google.android.material.textfield.TextInputLayout
import app.card.BaseComponent
import app.card.EditTextComponent
import app.card.TextInputField
import app.adapters.MathUtils as NumberUtils
import app.adapters.PreferenceStore
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import org.json.JSONArray
import org.json.JSONObject
import java.util.concurrent.TimeUnit
import kotlin.math.pow

class MarginTdsAction(card: BaseComponent<*>, json: JSONObject, config: JSONObject?) : Action(card, json, config) {
    override fun run2(): Observable<Boolean> {
        var marginPercent = "0"
        var tdsPercent = "0"
        var actions: JSONArray? = null
        var min = 0
        var addPay = false
        val destroyed = CompositeDisposable()
        if (config.has("id")) {
            // With an "id", the action retargets to that card, and the !! throws when no card has
            // that id.
            setCard(findCard(config.optInt("id"))!!)
        }
        if (config.has("marginPercent")) {
            marginPercent = config.optString("marginPercent")
        }
        if (config.has("tdsPercent")) {
            tdsPercent = config.optString("tdsPercent")
        }
        // Preference-based values are read after the literal ones, so they win when both keys are
        // present.
        if (config.has("tdsPercentFromPreference")) {
            val store = PreferenceStore(context)
            tdsPercent = store.getString(config.optString("tdsPercentFromPreference"))
        }
        if (config.has("marginPercentFromPreference")) {
            val store = PreferenceStore(context)
            marginPercent = store.getString(config.optString("marginPercentFromPreference"))
        }
        if (config.has("marginOnMinAmt")) {
            min = config.optInt("marginOnMinAmt")
        }
        if (config.has("isAddAndPay")) {
            addPay = config.optBoolean("isAddAndPay")
        }
        if (destroyed.isDisposed()) {
            destroyed.dispose()
        }
        // When several entries carry "values", the array of the last one is used.
        val actionArray = config.optJSONArray("actions")
        if (actionArray != null) {
            run {
                var i = 0
                val len = actionArray.length()
                while (i < len) {
                    val action = actionArray.optJSONObject(i)
                    if (action!!.has("values")) {
                        actions = action.getJSONArray("values")
                    }
                    i++
                }
            }
        }
        val target = card
        // Only EditTextComponent and TextInputField targets are watched. Below, debounce passes
        // only the last text of a 50 ms burst, and applyMargins runs on debounce's computation
        // scheduler before the hand-off to the main thread.
        if (target is EditTextComponent || target is TextInputField) {
            val valInput: EditText? = if (target is EditTextComponent) {
                target.getView() as EditText?
            } else {
                ((target as TextInputField).getView() as TextInputLayout?)?.getEditText()
            }
            if (valInput == null) {
                throw NullPointerException()
            }
            // Recalculate the margin fields whenever the entered amount changes
            destroyed.add(
                Observable.create(TargetedCallback(valInput) as io.reactivex.ObservableOnSubscribe<Any?>)
                    .debounce(50, TimeUnit.MILLISECONDS)
                    .subscribeOn(Schedulers.io())
                    .doOnNext { applyMargins(addPay, it.toString(), marginPercent, tdsPercent, actions, min) }
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(TargetedCallback(this@MarginTdsAction) as io.reactivex.functions.Consumer<Any?>)
            )
        }
        return Observable.just(false)
    }

    /**
     * Derives every value from an integer amount, with percentages divided by 100 and each result
     * passed through roundTo with "marginDecimal". Before rounding, amount 1000 with marginPercent
     * "18", tdsPercent "5" and addMargin true gives margin 180, tds 9, withAmt 1180, totalWithGst
     * 1000, basicTrans 180, transAmt 1171 and servTax 171.
     */
    fun applyMargins(addMargin: Boolean, amount: String, marginPercent: String, tdsPercent: String, actions: JSONArray?, minAmt: Int) {
        if (actions != null) {
            val decPlaces = config.optInt("marginDecimal")
            try {
                // Text that is not a plain integer, such as "" or "10.5", throws here and is
                // caught below, so no field changes.
                val amt = amount.toInt()
                var margin = 0.0
                var tds = 0.0
                var withAmt = 0.0
                var basicTrans = 0.0
                var totalWithGst = 0.0
                var servTax = 0.0
                var transAmt = 0.0
                // The test is strict: an amount equal to minAmt gets no margin, and with margin 0
                // the tds stays 0.
                if (amt > minAmt) {
                    margin = NumberUtils.roundTo(
                        amt.toDouble() * (marginPercent.toDouble() / 10.0.pow(2)),
                        decPlaces
                    )
                }
                if (margin > 0) {
                    tds = NumberUtils.roundTo(
                        tdsPercent.toDouble() / 10.0.pow(2) * margin,
                        decPlaces
                    )
                }
                // The "isAddAndPay" option adds the margin to the amount; otherwise it is
                // subtracted.
                if (addMargin) {
                    withAmt = NumberUtils.roundTo((amt + margin).toDouble(), decPlaces)
                } else {
                    withAmt = NumberUtils.roundTo((amt - margin).toDouble(), decPlaces)
                }
                // As an example, withAmt 1180 splits into 1000 here and 180 for basicTrans.
                totalWithGst = NumberUtils.roundTo(withAmt / 118 * 100, decPlaces)
                basicTrans = NumberUtils.roundTo(withAmt - totalWithGst, decPlaces)
                transAmt = NumberUtils.roundTo(withAmt - tds, decPlaces)
                // servTax is measured against the original amount, so it turns negative when a
                // positive margin is subtracted.
                servTax = NumberUtils.roundTo(transAmt - amt, decPlaces)
                for (i in 0..<actions.length()) {
                    val json = actions.optJSONObject(i)
                    if (json != null) {
                        if (json.has("id")) {
                            when (json.optInt("id")) {
                                52 -> json.put("text", amt.toString() + "")
                                172 -> json.put("text", servTax.toString() + "")
                                162 -> json.put("text", basicTrans.toString() + "")
                                92 -> json.put("text", withAmt.toString() + "")
                                82 -> json.put("text", transAmt.toString() + "")
                                72 -> json.put("text", tds.toString() + "")
                                62 -> json.put("text", margin.toString() + "")
                                152 -> json.put("text", totalWithGst.toString() + "")
                            }
                        }
                    }
                }
            } catch (e: Exception) {
                if (!TextUtils.isEmpty("o") && !TextUtils.isEmpty(e.message)) e.message
            }
        }
    }
}
